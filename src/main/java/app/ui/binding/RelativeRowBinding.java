/*
 * Binds a bare RelativeLayout root that the binding never updates. executeBindings only clears the
 * dirty bits, and setVariable casts its argument to SessionViewModel5 without storing or
 * registering it.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import app.survey.SessionViewModel5;

public final class RelativeRowBinding extends ViewDataBinding {

    // Fields
    public long mDirtyFlags = -1;

    public RelativeRowBinding(View root) {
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
                // Reached only for an observable at local field 0; setVariable here does not
                // register one.
                return onChangeViewModel((SessionViewModel5) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModel(SessionViewModel5 ViewModel, int fieldId) {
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
            // Resetting the bits is all the pass does, which makes hasPendingBindings return false
            // again.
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
        // A value of another type throws ClassCastException; otherwise the value is dropped and
        // true is returned.
        SessionViewModel5 ViewModel = (SessionViewModel5) variable;
        return true;
    }

}
