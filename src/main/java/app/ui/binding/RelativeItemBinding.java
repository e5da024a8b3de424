/*
 * Binds a bare RelativeLayout root with no view updates. executeBindings only clears the dirty
 * bits, and setVariable casts its argument to SessionViewModel2 without storing or registering it.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import app.survey.SessionViewModel2;

public final class RelativeItemBinding extends ViewDataBinding {

    // Fields
    public long mDirtyFlags = -1;

    public RelativeItemBinding(View root) {
        super(null, root, 1);

        // initialize components
        final Object[] bindings = mapBindings(null, root, 1, null, null);

        ((RelativeLayout) bindings[0]).setTag(null);

        setRootTag(root);
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }

        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Reached only for an observable at local field 0; nothing in setVariable
                // registers one.
                return onChangeViewModel((SessionViewModel2) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModel(SessionViewModel2 ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else return false;
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            // The pass does nothing but reset the bits, which makes hasPendingBindings return
            // false again.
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // A value of another type throws ClassCastException; any other value, null included, is
        // dropped and true is returned.
        SessionViewModel2 ViewModel = (SessionViewModel2) variable;
        return true;
    }

}
