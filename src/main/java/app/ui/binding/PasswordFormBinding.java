/*
 * Binds a PasswordQuestionItem to a form with a title and a subtitle rendered as HTML, a password
 * input, a confirmation input and two error texts. setVariable registers the item in listener slot
 * 5. Each executeBindings pass registers the eight observable fields it reads in slots 0–4 and
 * 6–8, and onFieldChange maps each slot to one dirty bit. A pass copies and clears the bits under
 * the lock, then writes only the views whose masks match. Edits in the two inputs are reported to
 * the two listeners attached on full rebinds.
 */
package app.ui.binding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import android.text.SpannableString;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.alvatix.isay.R;
import com.fenlevio.core.utils.BindingUtils;

import app.survey.PasswordQuestionItem;

public final class PasswordFormBinding extends SingleViewModelBinding {

    /**
     * Maps the two TextInputLayout ids to slots 7 and 8 of the mapBindings array; the constructor
     * only reads those layouts into locals.
     */
    public static final SparseIntArray sViewsWithIds;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.passwordLayout, 7);
        sViewsWithIds.put(R.id.confirmPasswordLayout, 8);
    }

    /**
     * Bits 0x1 through 0x100 follow listener slots 0–8 in order, with slot 5 (0x20) being the item
     * itself; 0x200 means full rebind. -1 keeps everything dirty until the constructor sets 0x200.
     */
    public long mDirtyFlags = -1L;
    /**
     * Created once and passed as the textAttrChanged inverse listener of confirmInput whenever a
     * full rebind attaches watchers.
     */
    public final RequestFactory confirmListener;
    /**
     * Created once and passed as the textAttrChanged inverse listener of passwordInput on full
     * rebinds.
     */
    public final TaggedAdapter passwordListener;
    public final TextView confirmErrorView;
    public final TextInputEditText confirmInput;
    public final TextView errorView;
    public final TextInputEditText passwordInput;
    public final TextView subtitleView;
    public final TextView titleView;
    /** The bound password question. */
    public PasswordQuestionItem viewModel;

    public PasswordFormBinding(View root) {
        super(null, root, 9);
        // Slots 0–6 hold the layout's bound views, whose tags are cleared below; slots 7 and 8 are
        // filled through sViewsWithIds.
        final Object[] bindings = mapBindings(null, root, 9, null, sViewsWithIds);
        TextInputLayout confirmLayout = (TextInputLayout) bindings[8];
        TextInputLayout passwordLayout = (TextInputLayout) bindings[7];
        passwordListener = new TaggedAdapter(this, 3);
        confirmListener = new RequestFactory(this, 2);
        ((LinearLayout) bindings[0]).setTag(null);
        titleView = (TextView) bindings[1];
        titleView.setTag(null);
        subtitleView = (TextView) bindings[2];
        subtitleView.setTag(null);
        passwordInput = (TextInputEditText) bindings[3];
        passwordInput.setTag(null);
        errorView = (TextView) bindings[4];
        errorView.setTag(null);
        confirmInput = (TextInputEditText) bindings[5];
        confirmInput.setTag(null);
        confirmErrorView = (TextView) bindings[6];
        confirmErrorView.setTag(null);
        setRootTag(root);
        synchronized (this) {
            // Only 0x200 attaches the text watchers, so this first pass both fills every view and
            // wires the two inputs.
            mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PasswordQuestionItem item = (PasswordQuestionItem) this.viewModel;
        SpannableString confirmErrorPreview = null;
        String novelist = null;
        String descendant = null;
        String dialog = null;
        String inversion = null;
        boolean compound = false;
        String nominal = null;
        boolean progress = false;
        if ((0x3ffL & dirtyFlags) != 0) {
            // Each mask is 0x200|0x20 plus one field bit, so a full rebind or a new item re-reads
            // every field, while a single field change re-reads only its own field. Example: a
            // password change fires slot 2, flags become 0x4, and only the 0x224 blocks run,
            // setting passwordInput's text.
            if ((dirtyFlags & 0x221L) != 0) {
                // A null item yields a null field; updateRegistration with null drops the slot's
                // old listener, and the read value stays null.
                androidx.databinding.ObservableField title =
                        item != null ? item.label : null;
                updateRegistration(0, title);
                novelist = title != null ? (String) title.get() : null;
            }
            if ((dirtyFlags & 0x222L) != 0) {
                androidx.databinding.ObservableField confirmPassword =
                        item != null ? item.getConfirmationText() : null;
                updateRegistration(1, confirmPassword);
                inversion = confirmPassword != null ? (String) confirmPassword.get() : null;
            }
            if ((dirtyFlags & 0x224L) != 0) {
                androidx.databinding.ObservableField password =
                        item != null ? item.getPasswordText() : null;
                updateRegistration(2, password);
                dialog = password != null ? (String) password.get() : null;
            }
            if ((dirtyFlags & 0x228L) != 0) {
                androidx.databinding.ObservableField passwordError =
                        item != null ? item.getConfirmation() : null;
                updateRegistration(3, passwordError);
                confirmErrorPreview = passwordError != null ? (SpannableString) passwordError.get() : null;
            }
            if ((dirtyFlags & 0x230L) != 0) {
                androidx.databinding.ObservableField label =
                        item != null ? item.description : null;
                updateRegistration(4, label);
                descendant = label != null ? (String) label.get() : null;
            }
            if ((dirtyFlags & 0x260L) != 0) {
                androidx.databinding.ObservableBoolean enabled =
                        item != null ? item.hasDescription : null;
                updateRegistration(6, enabled);
                // Reads false when the item or the field is missing.
                progress = enabled != null ? enabled.get() : false;
            }
            if ((dirtyFlags & 0x2a0L) != 0) {
                androidx.databinding.ObservableBoolean enabled =
                        item != null ? item.getVisible2() : null;
                updateRegistration(7, enabled);
                compound = enabled != null ? enabled.get() : false;
            }
            if ((dirtyFlags & 0x320L) != 0) {
                androidx.databinding.ObservableField errorMessage =
                        item != null ? item.getHint() : null;
                updateRegistration(8, errorMessage);
                nominal = errorMessage != null ? (String) errorMessage.get() : null;
            }
        }
        // Each write uses the same mask as the read that produced its value, so no view receives a
        // value that is null only because its read block was skipped.
        if ((dirtyFlags & 0x221L) != 0) {
            BindingUtils.loadSpannedHTML(titleView, novelist);
        }
        if ((dirtyFlags & 0x260L) != 0) {
            subtitleView.setVisibility(BindingUtils.convertBoolToVisibility(progress));
        }
        if ((dirtyFlags & 0x230L) != 0) {
            BindingUtils.loadSpannedHTML(subtitleView, descendant);
        }
        if ((dirtyFlags & 0x224L) != 0) {
            TextViewBindingAdapter.setText(passwordInput, dialog);
        }
        // Watchers are attached only on full rebinds, from the constructor or invalidateAll; the
        // 0x20 set by setVariable does not reattach them.
        if ((dirtyFlags & 0x200L) != 0) {
            TextViewBindingAdapter.setTextWatcher(passwordInput, null, null, null, passwordListener);
            TextViewBindingAdapter.setTextWatcher(confirmInput, null, null, null, confirmListener);
        }
        // errorView shows the span from getConfirmation, while confirmErrorView's visibility and
        // text come from getVisible2 and getHint.
        if ((dirtyFlags & 0x228L) != 0) {
            BindingUtils.loadSpannableString(errorView, confirmErrorPreview);
        }
        if ((dirtyFlags & 0x222L) != 0) {
            TextViewBindingAdapter.setText(confirmInput, inversion);
        }
        if ((dirtyFlags & 0x2a0L) != 0) {
            confirmErrorView.setVisibility(BindingUtils.convertBoolToVisibility(compound));
        }
        if ((dirtyFlags & 0x320L) != 0) {
            TextViewBindingAdapter.setText(confirmErrorView, nominal);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x200L;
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
    public final boolean onFieldChange(int viewId, Object attribute, int fieldId) {
        // Each case index equals the id passed to updateRegistration in executeBindings or
        // setVariable; unknown indices return false.
        switch (viewId) {
            case 0:
                return onChangeItemTitle((androidx.databinding.ObservableField) attribute, fieldId);
            case 1:
                return onChangeItemConfirmPassword((androidx.databinding.ObservableField) attribute, fieldId);
            case 2:
                return onChangeItemPassword((androidx.databinding.ObservableField) attribute, fieldId);
            case 3:
                return onChangeItemPasswordError((androidx.databinding.ObservableField) attribute, fieldId);
            case 4:
                return onChangeItemLabel((androidx.databinding.ObservableField) attribute, fieldId);
            case 5:
                // Slot 5 is the item object itself; its 0x20 bit is part of every field mask.
                return onChangeItem((PasswordQuestionItem) attribute, fieldId);
            case 6:
                return onChangeItemShowDescription((androidx.databinding.ObservableBoolean) attribute, fieldId);
            case 7:
                return onChangeItemShowError((androidx.databinding.ObservableBoolean) attribute, fieldId);
            case 8:
                return onChangeItemShowErrorMessage((androidx.databinding.ObservableField) attribute, fieldId);
        }
        return false;
    }

    private boolean onChangeItemTitle(androidx.databinding.ObservableField value, int fieldId) {
        // Only field id 0 dirties the binding. Other ids return false, so the library does not
        // rebind; the handlers below follow the same rule with their own bits.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeItemConfirmPassword(androidx.databinding.ObservableField value, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeItemPassword(androidx.databinding.ObservableField value, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeItemPasswordError(androidx.databinding.ObservableField value, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeItemLabel(androidx.databinding.ObservableField value, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeItem(PasswordQuestionItem item, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeItemShowDescription(androidx.databinding.ObservableBoolean showDescription, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeItemShowError(androidx.databinding.ObservableBoolean showError, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeItemShowErrorMessage(androidx.databinding.ObservableField showErrorMessage, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object attribute) {
        // Every variable id is taken as the item, and a non-null value of another type throws
        // ClassCastException. Null is accepted and makes the next pass read every field as null or
        // false.
        PasswordQuestionItem typed = (PasswordQuestionItem) attribute;
        // Registering before assigning replaces the previous item's slot 5 listener.
        updateRegistration(5, typed);
        viewModel = typed;
        synchronized (this) {
            // 0x20 is in every field mask, so the next pass re-reads all eight fields and
            // registers their current observables.
            mDirtyFlags |= 0x20L;
        }
        notifyChange();
        requestRebind();
        return true;
    }
}
