package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.w_2;

import app.survey.SessionViewModel5;

/**
 * Layout with no bound views; the view model only raises bits. Dirty bits: 0x1 view model changed,
 * 0x2 first bind.
 */
public final class RelativeRowBinding extends w_2 {

    // Fields
    public long mDirtyFlags = -1;

    public RelativeRowBinding(View root) {
        super(null, root, 1);

        // initialize components
        final Object[] bindings = j(root, 1, null);

        ((RelativeLayout) bindings[0]).setTag(null);

        o(root);
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }

        l();
    }

    @Override
    public final boolean k(int localFieldId, int fieldId, Object object) {
        switch (localFieldId) {
            case 0:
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
    public final void f() {
        // No view reads the view model, so clearing the bits completes the bind.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public final boolean h() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean p(Object variable) {
        // Other types throw ClassCastException; the value is not kept and true is always returned.
        SessionViewModel5 ViewModel = (SessionViewModel5) variable;
        return true;
    }

}
