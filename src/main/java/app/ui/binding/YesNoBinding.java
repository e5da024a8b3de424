/*
 * Binds a SatisfactionDialogItem to a yes/no prompt. The title, the no label and both click
 * listeners are set once on the full-bind pass, while the yes label follows the item's observable
 * label field. Clicks on the yes and no buttons call the item's yesAction or noAction. setVariable
 * registers the item as local field 0, and each pass registers its label as local field 1. A
 * change to either sets a dirty bit and schedules a rebind.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ObservableField;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.survey.SatisfactionDialogItem;
import app.ui.databinding.AbstractSatisfactionBinding;


import com.alvatix.isay.R;
import com.fenlevio.core.utils.BindingUtils;

import androidx.databinding.generated.callback.OnClickListener;

/**
 * Binds a SatisfactionDialogItem to a yes/no prompt. Dirty bits: 0x1 view model replaced, 0x2
 * yesLabelText changed, 0x4 first full bind.
 */
public final class YesNoBinding extends AbstractSatisfactionBinding implements OnClickListener.Listener {

    /**
     * The two icon image views, slots 6 and 7, are found by view id.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final OnClickListener yesListener;
    public final OnClickListener noListener;

    // Fields
    public long mDirtyFlags = -1;

    static {
        sViewsWithIds.put(R.id.no_button_icon_image_view, 6);
        sViewsWithIds.put(R.id.yes_button_icon_image_view, 7);
    }

    public YesNoBinding(View root) {
        // mapBindings runs first so that the private constructor can pass views from its eight
        // slots to the super call.
        this(root, mapBindings(null, root, 8, null, sViewsWithIds));
    }

    private YesNoBinding(View root, Object[] bindings) {
        // Slot 0 is the root layout; slots 1 to 5 become the title, the buttons and their labels
        // held by the super class.
        super(root, (ConstraintLayout) bindings[2],
                (AppCompatTextView) bindings[3], (TextView) bindings[1],
                (ConstraintLayout) bindings[4],
                (AppCompatTextView) bindings[5]);

        // initialize components
        ((ConstraintLayout) bindings[0]).setTag(null);
        noButton.setTag(null);
        noLabel.setTag(null);
        satisfactionTitle.setTag(null);
        yesButton.setTag(null);
        yesLabel.setTag(null);

        setRootTag(root);

        // The source ids tell the listeners apart in _internalCallbackOnClick: 2 for yes and 1 for
        // no.
        yesListener = new OnClickListener(this, 2);
        noListener = new OnClickListener(this, 1);

        synchronized (this) {
            // Assigned rather than ORed, so the first pass does only the full bind.
            mDirtyFlags = 0x4L;
        }

        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // 0 is the view model and 1 its yesLabelText, matching updateRegistration(0, …) in p() and updateRegistration(1, …) in f().
        switch (localFieldId) {
            case 0:
                return onChangeSatisfactionItemViewModel((SatisfactionDialogItem) object, fieldId);
            case 1:
                return onChangeSatisfactionItemViewModelYesLabelTextField((ObservableField) object, fieldId);
        }
        return false;
    }

    private boolean onChangeSatisfactionItemViewModel(SatisfactionDialogItem ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else return false;
    }

    private boolean onChangeSatisfactionItemViewModelYesLabelTextField(ObservableField ViewModelYesLabelTextField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        } else return false;
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        switch (sourceId) {
            // Any other sourceId does nothing, and with no item set neither click has any effect.
            case 2: {
                // callback.onClick
                SatisfactionDialogItem ViewModel = viewModel;
                if (ViewModel != null) {
                    ViewModel.yesAction.invoke();
                }
                break;
            }
            case 1: {

                // callback.onClick
                SatisfactionDialogItem satisfactionItemViewModel = viewModel;
                if (satisfactionItemViewModel != null) {
                    satisfactionItemViewModel.noAction.invoke();
                }
                break;
            }
        }
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taken and cleared together, so a change during the pass stays pending for the next
            // one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        String ViewModelYesLabelTextFieldB = null;
        SatisfactionDialogItem ViewModel = viewModel;

        ObservableField ViewModelYesLabelTextField = null;

        // Example: a new yes text gives flags 0x2. 0x2 & 0x7 is nonzero, so the text is read again
        // and yesLabel is updated. 0x2 & 0x4 is 0, so the listeners and fixed texts are not reset.
        if ((dirtyFlags & 0x7L) != 0) {


            if (ViewModel != null) {
                // read ViewModel.yesLabelTextField
                ViewModelYesLabelTextField = ViewModel.label;
            }
            // Registering the current label, or null, replaces the listener on an earlier item's
            // label, so that label no longer marks this binding dirty.
            updateRegistration(1, ViewModelYesLabelTextField);


            if (ViewModelYesLabelTextField != null) {
                // read ViewModel.yesLabelTextField.get()
                ViewModelYesLabelTextFieldB = (String) ViewModelYesLabelTextField.get();
            }
        }
        // Only the first pass or one after invalidateAll attaches the listeners and writes the
        // fixed title and no-label keys.
        if ((dirtyFlags & 0x4L) != 0) {

            this.noButton.setOnClickListener(this.noListener);

            BindingUtils.setDynamicText(this.noLabel, "general_label_no");
            BindingUtils.setDynamicText(this.satisfactionTitle, "home_label_user_satisfaction_title");

            this.yesButton.setOnClickListener(this.yesListener);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            TextViewBindingAdapter.setText(this.yesLabel, ViewModelYesLabelTextFieldB);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Resets to the full-bind bit alone; 0x4 is inside the 0x7 mask, so the yes label is
            // rewritten as well.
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
        // Every variableId is treated as the item; another type throws ClassCastException, and
        // null removes the item so that clicks do nothing.
        SatisfactionDialogItem ViewModel = (SatisfactionDialogItem) variable;
        updateRegistration(0, ViewModel);
        this.viewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyChange();
        requestRebind();
        return true;
    }

}
