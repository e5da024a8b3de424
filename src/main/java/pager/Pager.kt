package pager

import scroll.PageScrollCallback

/** A pager as a page indicator sees it: its pages, the current one, and its scroll listener. */
interface Pager {
    fun getCount(): Int

    fun getCurrentPosition(): Int

    fun setPage(index: Int)

    fun removePageListener()

    fun addPageListener(scrollListener: PageScrollCallback?)

    fun isNotEmpty(): Boolean
}
