package scroll

/** Told how far the pages of a pager have scrolled (page position and offset within it). */
interface PageScrollCallback {
    fun onPageScrolled(position: Int, offset: Float)
}
