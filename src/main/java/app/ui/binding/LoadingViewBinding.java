/*
 * Binds a layout whose only mapped view is a root RelativeLayout and which has no bound
 * expressions. The constructor clears the root's tag, sets the full-rebind bit 0x2 and schedules a
 * pass. executeBindings then only zeroes the flags, so hasPendingBindings becomes false with no
 * view changed.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;

import app.survey.EmptyPlaceholder;

public final class LoadingViewBinding extends androidx.databinding.ViewDataBinding {

    /**
     * -1 marks every bit dirty until the constructor replaces it with 0x2.
     */
    public long mDirtyFlags = -1L;

    public LoadingViewBinding(View root) {
        super(null, root, 1);
        final Object[] bindings = mapBindings(null, root, 1, null,
                null);
        ((RelativeLayout) bindings[0]).setTag(null);
        setRootTag(root);
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            // Nothing here depends on data, so a pass just resets the flags.
            mDirtyFlags = 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public final boolean onFieldChange(int index, Object observable, int fieldId) {
        switch (index) {
            case 0:
                return onChangeViewModel((EmptyPlaceholder) observable, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModel(EmptyPlaceholder model, int fieldId) {
        // Only field id 0 sets 0x1 and returns true; any other id returns false, so no rebind
        // follows.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object observable) {
        // A non-null value that is not an EmptyPlaceholder throws ClassCastException. The value is
        // not kept, and true is returned for every variable id.
        EmptyPlaceholder model = (EmptyPlaceholder) observable;
        return true;
    }
}
