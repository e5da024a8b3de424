/*
 * One observer class serves three targets chosen by kind: 0 calls invoke() on a p0, 1 drives a
 * ListPopupWindow, and 2 refreshes a ViewPager through ViewPagers. The target's type must match
 * its kind or the casts fail.
 */
package app.ui.listeners;

import android.database.DataSetObserver;

import androidx.lifecycle.p0;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPagers;

import androidx.appcompat.widget.ListPopupWindow;

/**
 * Forwards data-set changes to the target selected by {@code kind}.
 */
public final class DataSetObserverAdapter extends DataSetObserver {

    public final int kind;
    public final Object target;

    public DataSetObserverAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onChanged() {
        switch (kind) {
            case 0: {
                super.onChanged();
                ((p0) target).invoke();
                break;
            }
            case 1: {
                ListPopupWindow dialog = (ListPopupWindow) target;
                // A closed popup stays closed; an open one gets show() again so it picks up the
                // changed data.
                if (dialog.isShowing()) {
                    dialog.show();
                }
                break;
            }
            // Every kind other than 0 and 1 lands here, while onInvalidated sends only kind 2 to
            // the ViewPager.
            default: {
                ViewPagers.dataSetChanged((ViewPager) target);
                break;
            }
        }
    }

    @Override
    public void onInvalidated() {
        switch (kind) {
            case 1: {
                ((ListPopupWindow) target).dismiss();
                break;
            }
            case 2: {
                ViewPagers.dataSetChanged((ViewPager) target);
                break;
            }
            // Kind 0, and any kind above 2, get only the base invalidation behavior.
            default: {
                super.onInvalidated();
                break;
            }
        }
    }
}
