// Stand-in access to Material's package-private swipe-dismiss behavior state: the swipe direction.
package com.google.android.material.behavior

/** One of the SWIPE_DIRECTION_* constants. */
val SwipeDismissBehavior<*>.dismissDirection: Int
    get() = swipeDirection
