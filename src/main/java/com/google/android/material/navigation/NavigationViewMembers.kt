// Public view of the navigation view's item-selected listener, which the library keeps package-private.
package com.google.android.material.navigation

/** The listener set with setNavigationItemSelectedListener. */
val NavigationView.itemSelectedListener: NavigationView.OnNavigationItemSelectedListener?
    get() = listener
