package com.bumptech.glide

/** App helper (R8 put it in Glide's package): lists of the view models. */
object c_2 {
    /** Replaces the contents of an observable list, so its bound view gets one change. */
    @JvmStatic
    fun k(list: MutableList<Any>, items: Collection<Any>) {
        list.clear()
        list.addAll(items)
    }
}
