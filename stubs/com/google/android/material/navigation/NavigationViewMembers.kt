// Stand-in access to Material's package-private navigation-view state: the item-selected listener.
package com.google.android.material.navigation

/** The listener set with setNavigationItemSelectedListener. */
val NavigationView.itemSelectedListener: NavigationView.OnNavigationItemSelectedListener?
    get() = listener
