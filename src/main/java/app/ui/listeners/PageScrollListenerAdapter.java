/*
 * Adapts ViewPager page-change events to a PageScrollCallback, forwarding only scroll progress;
 * selection and scroll-state events do nothing.
 */
package app.ui.listeners;

import androidx.viewpager.widget.ViewPager.OnPageChangeListener;
import scroll.PageScrollCallback;

public final class PageScrollListenerAdapter implements OnPageChangeListener {
	public final PageScrollCallback delegate;

	public PageScrollListenerAdapter(PageScrollCallback callback) {
		this.delegate = callback;
	}

	@Override
	public final void onPageSelected(int i) {
	}

	@Override
	public final void onPageScrolled(int i, float f, int px) {
		// The pixel offset is dropped; only the position and the fraction are passed on.
		this.delegate.onPageScrolled(i, f);
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}
}
