package app.ui.listeners;

import pager.PageChangeListener;
import scroll.PageScrollCallback;

public final class PageScrollListenerAdapter implements PageChangeListener {
	public final PageScrollCallback delegate;

	public PageScrollListenerAdapter(PageScrollCallback callback) {
		this.delegate = callback;
	}

	/**
	 * Selection is ignored; only position and offset reach the delegate.
	 */
	@Override
	public final void onPageSelected(int i) {
	}

	@Override
	public final void onPageScrolled(int i, float f) {
		this.delegate.onPageScrolled(i, f);
	}
}
