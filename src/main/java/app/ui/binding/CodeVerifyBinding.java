/*
 * Keeps a code-entry screen in step with a PasswordResetViewModel, which drives a code input view,
 * a send button, a title label and a progress bar. setViewModel stores the model and registers it
 * as observable slot 0. executeBindings registers three of the model's observables as slots 1 to 3
 * and pushes their values into the views. A change in any registered observable reaches
 * onFieldChange, which sets one bit in dirtyFlags, and the next pass updates only the views whose
 * mask shares a bit with it. Bit 16 asks for a full rebind and is set by the constructor and by
 * invalidateAll.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import views.ViewUtils;
import codeinput.CodeInputState;
import app.survey.PasswordResetViewModel;

import com.fenlevio.core.ui.widget.CodeInputView;
import com.fenlevio.core.utils.BindingUtils;

public final class CodeVerifyBinding extends androidx.databinding.ViewDataBinding
{
    /**
     * Read once per binding pass. A null model leaves every bound value at its default: a null
     * input state, a disabled button and a false progress flag.
     */
    public PasswordResetViewModel viewModel;
    public final CodeInputView codeInput;
    public final Button sendButton;
    public final LinearLayout contentLayout;
    public final RelativeLayout rootLayout;
    /**
     * Bits are 1 view model, 2 statusText, 4 sendEnabled, 8 isLoading and 16 full rebind. After
     * construction every read and write of this field happens under the object's lock.
     */
    public long dirtyFlags;
    public final TextView titleLabel;
    public final ProgressBar progressBar;
    
    /**
     * mapBindings collects seven slots from the inflated view tree. The private constructor casts
     * each slot to its view type, so a layout whose slots hold other types fails here with
     * ClassCastException.
     */
    public CodeVerifyBinding(final View view) {
        this(view, androidx.databinding.ViewDataBinding.mapBindings(null, view, 7, null, null));
    }
    
    // The bound views are looked up once and handed to the real constructor.
    private CodeVerifyBinding(final View view, final Object[] bindings) {
        // Reserves four observable slots, ids 0 to 3: the view model and the three fields
        // registered in executeBindings.
        super(null, view, 4);
        this.codeInput = (CodeInputView)bindings[3];
        this.sendButton = (Button)bindings[4];
        this.contentLayout = (LinearLayout)bindings[1];
        this.rootLayout = (RelativeLayout)bindings[0];
        // This is replaced with 16 below before a pass can run.
        this.dirtyFlags = -1L;
        this.codeInput.setTag(null);
        this.sendButton.setTag(null);
        this.contentLayout.setTag(null);
        // Slot 6 may be absent from the layout, and then ViewUtils.bind is skipped.
        final Object header = bindings[6];
        if (header != null) {
            ViewUtils.bind((View)header);
        }
        this.titleLabel = (TextView)bindings[2];
        this.titleLabel.setTag(null);
        this.progressBar = (ProgressBar)bindings[5];
        this.progressBar.setTag(null);
        this.rootLayout.setTag(null);
        this.setRootTag(view);
        synchronized (this) {
            // Bit 16 alone is enough for a complete first pass, because each mask tested in
            // executeBindings (0x13, 0x15, 0x19 and 0x10) includes it.
            this.dirtyFlags = 16L;
        }
        this.requestRebind();
    }
    
    @Override
    public final void executeBindings() {
        final long dirtyFlags;
        // Flags are copied and cleared in one locked step. A change that arrives while the views
        // are being updated therefore sets a fresh bit and schedules another pass instead of being
        // lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        final PasswordResetViewModel viewModel = this.viewModel;
        androidx.databinding.ObservableBoolean m_3 = null;
        CodeInputState codeInputState = null;
        boolean sendEnabled = false;
        boolean showProgress = false;
        // 0x1F is the union of all five bits. With none set, the reads are skipped and the locals
        // keep their defaults.
        if ((dirtyFlags & 0x1FL) != 0x0L) {
            // Example: a statusText change sets 0x2. Since 0x2 & 0x13 is nonzero, the state is
            // re-read and the code input updated; 0x2 & 0x15 and 0x2 & 0x19 are zero, so the
            // button and the progress bar are left alone.
            if ((dirtyFlags & 0x13L) != 0x0L) {
                androidx.databinding.ObservableField ObservableField = null;
                if (viewModel != null) {
                    ObservableField = viewModel.statusText;
                }
                // Registering on every pass keeps slot 1 following the current model's field. With
                // a null model the slot is registered with null, which drops any earlier listener.
                this.updateRegistration(1, ObservableField);
                if (ObservableField != null) {
                    codeInputState = (CodeInputState)ObservableField.get();
                }
            }
            if ((dirtyFlags & 0x15L) != 0x0L) {
                androidx.databinding.ObservableField n_3 = null;
                if (viewModel != null) {
                    n_3 = viewModel.sendEnabled;
                }
                this.updateRegistration(2, n_3);
                // safeUnbox turns a null field or a null value into false, so the button stays
                // disabled until the model supplies true.
                sendEnabled = androidx.databinding.ViewDataBinding.safeUnbox(n_3 != null ? (Boolean)n_3.get() : null);
            }
            if ((dirtyFlags & 0x19L) != 0x0L) {
                if (viewModel != null) {
                    m_3 = viewModel.isLoading;
                }
                this.updateRegistration(3, m_3);
                if (m_3 != null) {
                    showProgress = m_3.get();
                }
            }
        }
        if ((dirtyFlags & 0x13L) != 0x0L) {
            BindingUtils.setCodeInputState(this.codeInput, codeInputState);
        }
        if ((dirtyFlags & 0x15L) != 0x0L) {
            this.sendButton.setEnabled(sendEnabled);
        }
        // Only bit 16 selects this branch, so the fixed text keys are applied on the first pass
        // and after invalidateAll, never on an ordinary field change.
        if ((dirtyFlags & 0x10L) != 0x0L) {
            BindingUtils.setDynamicText(this.sendButton, "verifycode_button_send");
            BindingUtils.setDynamicText(this.titleLabel, "verifycode_label_title");
        }
        if ((dirtyFlags & 0x19L) != 0x0L) {
            this.progressBar.setVisibility(BindingUtils.convertBoolToVisibility(showProgress));
        }
    }
    
    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 16L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }
    
    @Override
    public final boolean onFieldChange(final int n, final Object o, final int n2) {
        // Slot ids match the updateRegistration calls: 0 view model, 1 statusText, 2 sendEnabled,
        // 3 isLoading. Any other id returns false.
        switch (n) {
            default: {
                return false;
            }
            case 3: {
                return this.onChangeLoading((androidx.databinding.ObservableBoolean)o, n2);
            }
            case 2: {
                return this.onChangeSendEnabled((androidx.databinding.ObservableField)o, n2);
            }
            case 1: {
                return this.onChangeStatusText((androidx.databinding.ObservableField)o, n2);
            }
            case 0: {
                return this.onChangeViewModel((PasswordResetViewModel)o, n2);
            }
        }
    }
    
    private boolean onChangeViewModel(final PasswordResetViewModel panelistViewModel, final int n) {
        // Only a change reported with property id 0 sets the bit; other ids return false and leave
        // the views as they are. Returning true lets the base class schedule a rebind.
        if (n == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }
    
    private boolean onChangeStatusText(final androidx.databinding.ObservableField ObservableField, final int n) {
        if (n == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x2L;
                return true;
            }
        }
        return false;
    }
    
    private boolean onChangeSendEnabled(final androidx.databinding.ObservableField ObservableField, final int n) {
        if (n == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x4L;
                return true;
            }
        }
        return false;
    }
    
    private boolean onChangeLoading(final androidx.databinding.ObservableBoolean ObservableBoolean, final int n) {
        if (n == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x8L;
                return true;
            }
        }
        return false;
    }
    
    @Override
    public final boolean setVariable(int variableId, final Object o) {
        this.setViewModel((PasswordResetViewModel)o);
        return true;
    }
    
    public final void setViewModel(final PasswordResetViewModel viewModel) {
        // Slot 0 now follows the new model in place of the old one. Bit 1 appears in masks 0x13,
        // 0x15 and 0x19, so the next pass re-reads all three fields but leaves the fixed texts
        // alone.
        this.updateRegistration(0, viewModel);
        this.viewModel = viewModel;
        synchronized (this) {
            this.dirtyFlags |= 0x1L;
        }
        this.notifyChange();
        this.requestRebind();
    }
}
