package app.ui.listeners;

import android.database.DataSetObserver;

import androidx.lifecycle.p0;
import androidx.viewpager.widget.ViewPager;

import popup.PopupDialogHost;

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
        // Kind 1 targets a popup host; any kind other than 0 or 1 is treated as a ViewPager.
        switch (kind) {
            case 0: {
                super.onChanged();
                ((p0) target).invoke();
                break;
            }
            case 1: {
                PopupDialogHost dialog = (PopupDialogHost) target;
                // Re-show only a popup that is already showing, so a data change never opens a
                // dismissed one.
                if (dialog.popupWindow.isShowing()) {
                    dialog.show();
                }
                break;
            }
            default: {
                ((ViewPager) target).f();
                break;
            }
        }
    }

    @Override
    public void onInvalidated() {
        // Unlike onChanged, kind 0 only gets the super call, and the ViewPager refresh requires
        // kind exactly 2.
        switch (kind) {
            case 1: {
                ((PopupDialogHost) target).dismiss();
                break;
            }
            case 2: {
                ((ViewPager) target).f();
                break;
            }
            default: {
                super.onInvalidated();
                break;
            }
        }
    }
}
