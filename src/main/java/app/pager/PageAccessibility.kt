package app.pager

import androidx.viewpager2.widget.ViewPager2

/** The accessibility provider of a pager: page commands act on [pager]. */
class PageAccessibility(@JvmField val pager: ViewPager2)
