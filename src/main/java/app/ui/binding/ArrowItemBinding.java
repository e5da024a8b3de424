/*
 * Keeps a row's label in step with a DeleteAccountViewModel's observable text, and turns a tap on
 * the row into an AccountDeleteHandler event on the view model's parent. setVariable and the
 * change callbacks only OR bits into mDirtyFlags and request a rebind. executeBindings later takes
 * and clears those bits in one synchronized step and writes only the views that depend on them.
 * The view model is observed as local field 1. Its text field is local field 0 and is registered
 * again on each pass.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ObservableField;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.survey.AccountDeleteHandler;
import app.survey.DeleteAccountViewModel;
import app.survey.BaseViewModel;


import com.alvatix.isay.R;

import androidx.databinding.generated.callback.OnClickListener;

/**
 * Binds a DeleteAccountViewModel's text to the label and turns row clicks into events. Dirty bits:
 * 0x1 text field changed, 0x2 view model replaced, 0x4 first full bind.
 */
public final class ArrowItemBinding extends SingleViewModelBinding implements OnClickListener.Listener {

    /**
     * Holds views found by view id rather than by binding tag; the arrow view gets slot 2 of the
     * mapBindings array.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final OnClickListener mCallback3;
    public final ConstraintLayout root;
    public final TextView label;
    // Fields
    public long mDirtyFlags = -1;

    static {
        sViewsWithIds.put(R.id.arrow, 2);
    }

    public ArrowItemBinding(View root) {
        // The last argument, 2, is the number of observable local fields, which covers ids 0 and 1
        // used with updateRegistration.
        super(null, root, 2);

        // initialize components
        final Object[] bindings = mapBindings(null, root, 3, null, sViewsWithIds);

        // Slots: 0 is the root layout, 1 the label and 2 the arrow view.
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);
        label = (TextView) bindings[1];
        label.setTag(null);

        setRootTag(root);
        synchronized (this) {
            // Assigned rather than ORed, so only the full-bind bit is pending; that bit is also
            // what attaches the click listener.
            mDirtyFlags = 0x4L;
        }

        // Routes clicks to _internalCallbackOnClick with source id 1.
        mCallback3 = new OnClickListener(this, 1);

        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Here 0 is the text field and 1 the view model, matching updateRegistration(0, …) in f() and updateRegistration(1, …) in
        // p().
        switch (localFieldId) {
            case 0:
                return onChangeViewModelTextField((ObservableField) object, fieldId);
            case 1:
                return onChangeViewModel((DeleteAccountViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModel(DeleteAccountViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        } else return false;
    }

    private boolean onChangeViewModelTextField(ObservableField ViewModelTextField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else return false;
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // callback.onClick
        DeleteAccountViewModel ViewModel = (DeleteAccountViewModel) viewModel;
        // Nothing happens when no view model is set or it has no parent; sourceId is not checked
        // because only one listener is created.
        if (ViewModel != null) {
            BaseViewModel baseViewModel = ViewModel.getParent();
            if (baseViewModel != null) {
                AccountDeleteHandler onClick = new AccountDeleteHandler(ViewModel, 0);
                baseViewModel.events.onNext(onClick);
            }
        }
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Reading and zeroing together means a change that arrives while views are written
            // sets its bit again for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String ViewModelTextFieldB = null;
        DeleteAccountViewModel ViewModel = (DeleteAccountViewModel) viewModel;

        ObservableField ViewModelTextField = null;

        // Example: only the text changes, so the flags are 0x1. Then 0x1 & 0x7 is nonzero and the
        // label is rewritten, but 0x1 & 0x4 is 0, so the listener is not set again.
        if ((dirtyFlags & 0x7L) != 0) {


            if (ViewModel != null) {
                // read ViewModel.textField
                ViewModelTextField = ViewModel.text;
            }
            // Registering the current field, or null, replaces the listener on an earlier view
            // model's field, so that field no longer marks this binding dirty.
            updateRegistration(0, ViewModelTextField);


            if (ViewModelTextField != null) {
                // read ViewModel.textField.get()
                ViewModelTextFieldB = (String) ViewModelTextField.get();
            }
        }
        if ((dirtyFlags & 0x4L) != 0) {
            this.root.setOnClickListener(this.mCallback3);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            TextViewBindingAdapter.setText(this.label, ViewModelTextFieldB);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Resets to the full-bind bit alone; 0x4 lies inside the 0x7 mask, so the next pass
            // rewrites both the label and the listener.
            mDirtyFlags = 0x4L;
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
        // Every variableId is treated as the view model; a value of another type throws
        // ClassCastException.
        DeleteAccountViewModel ViewModel = (DeleteAccountViewModel) variable;
        updateRegistration(1, ViewModel);
        this.viewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        // Notifies the binding's own property callbacks, then schedules the 0x2 pass.
        notifyChange();
        requestRebind();
        return true;
    }

}
