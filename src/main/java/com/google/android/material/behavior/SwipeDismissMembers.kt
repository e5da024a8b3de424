// Public view of the swipe-dismiss behavior's direction, which the library sets publicly but keeps package-private.
package com.google.android.material.behavior

/** One of the SWIPE_DIRECTION_* constants. */
val SwipeDismissBehavior<*>.dismissDirection: Int
    get() = swipeDirection
