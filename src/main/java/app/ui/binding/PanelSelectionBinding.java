/*
 * Binds a PanelSelectionViewModel to a panel with a title label and a submit button. The title
 * comes from getNavbarTitle, and the button's enabled state comes from the observable
 * disabledState. The button text comes from a fixed key. setViewModel registers the view model as
 * local field 0, and each pass registers its disabledState as local field 1. Bits in mDirtyFlags
 * are 0x1 view model, 0x2 disabledState and 0x4 full bind; executeBindings uses them to skip
 * writes whose inputs did not change.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ObservableBoolean;

import app.survey.PanelSelectionViewModel;

import com.alvatix.isay.R;
import com.fenlevio.core.utils.BindingUtils;

import views.ViewUtils;

public final class PanelSelectionBinding extends ButtonGroupBinding {

    /**
     * The radio group, slot 5, is found by view id rather than by binding tag.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final TextView label;
    // Fields
    public long mDirtyFlags = -1;

    static {
        sViewsWithIds.put(R.id.radioGroup, 5);
    }

    public PanelSelectionBinding(View root) {
        // mapBindings runs first so that the private constructor can pass views from its six slots
        // to the super call.
        this(root, mapBindings(null, root, 6, null, sViewsWithIds));
    }

    private PanelSelectionBinding(View root, Object[] bindings) {
        // Slot types: 0 RelativeLayout, 1 LinearLayout, 2 the label TextView, 3 Button, 4 included
        // layout, 5 RadioGroup.
        super(root, (Button) bindings[3], (LinearLayout) bindings[1], (RadioGroup) bindings[5], (RelativeLayout) bindings[0]);

        submitButton.setTag(null);
        contentLayout.setTag(null);
        // bindings[4] is an included layout
        Object include = bindings[4];
        if (include != null) {
            ViewUtils.bind((View) include);
        }
        label = (TextView) bindings[2];
        label.setTag(null);
        footerLayout.setTag(null);

        setRootTag(root);
        synchronized (this) {
            // Assigned rather than ORed, so the first pass is a full bind only.
            mDirtyFlags = 0x4L;
        }

        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId 0 is the view model and 1 its disabledState, matching updateRegistration(0, …) in
        // setViewModel and updateRegistration(1, …) in f(). Only fieldId 0 marks a change; other ids return false.
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((PanelSelectionViewModel) object, fieldId);
            case 1:
                return onChangeViewModelDisabledState((ObservableBoolean) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModel(PanelSelectionViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelDisabledState(ObservableBoolean ViewModelDisabledState, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taken and cleared together, so a change made during the pass stays pending for the
            // next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean ViewModelDisabledStateB = false;
        PanelSelectionViewModel ViewModel = viewModel;

        String ViewModelNavbarTitle = null;
        ObservableBoolean ViewModelDisabledState = null;

        // Example: disabledState flips, so the flags are 0x2. 0x2 & 0x7 is nonzero, so the value
        // is read and setEnabled runs. 0x2 & 0x5 is 0, so the title is not read and the label
        // keeps its text. 0x2 & 0x4 is 0, so the button text is left alone.
        if ((dirtyFlags & 0x7L) != 0) {

            if (ViewModel != null) {
                // read ViewModel.disabledState
                ViewModelDisabledState = ViewModel.disabledState;
            }
            // Done on every pass, so a new view model or a replaced disabledState object is
            // followed; null drops the old registration.
            updateRegistration(1, ViewModelDisabledState);

            if (ViewModelDisabledState != null) {
                // read ViewModel.disabledState.get()
                ViewModelDisabledStateB = ViewModelDisabledState.get();
            }
            // The title depends only on the view model, so only bit 0x1 or 0x4 causes it to be
            // read again.
            if ((dirtyFlags & 0x5L) != 0) {

                if (ViewModel != null) {
                    // read ViewModel.getNavbarTitle()
                    ViewModelNavbarTitle = ViewModel.getNavbarTitle();
                }
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // With no view model or no disabledState, the value passed stays false.
            this.submitButton.setEnabled(ViewModelDisabledStateB);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            BindingUtils.setDynamicText(this.submitButton, "panel_selection_button_title");
        }
        if ((dirtyFlags & 0x5L) != 0) {
            this.label.setText(ViewModelNavbarTitle);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
        setViewModel((PanelSelectionViewModel) variable);
        return true;
    }

    @Override
    public final void setViewModel(PanelSelectionViewModel ViewModel) {
        // Replaces any earlier registration at local field 0, so only the current view model's
        // changes set bit 0x1.
        updateRegistration(0, ViewModel);
        this.viewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyChange();
        requestRebind();
    }

}
