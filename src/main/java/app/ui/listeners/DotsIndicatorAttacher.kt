package app.ui.listeners

import androidx.viewpager2.widget.ViewPager2
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator

/** Kind 0 ties a dots indicator to a pager whose adapter is already set. */
class DotsIndicatorAttacher(val kind: Int) {
    fun attach(dotsIndicator: DotsIndicator, viewPager: ViewPager2) {
        dotsIndicator.attachTo(viewPager)
    }
}
