/*
 * Binds a change-password layout to a StartViewModel. The constructor looks up the views once and
 * marks a full rebind. Changes to the model's observable fields set bits in dirtyFlags through
 * onFieldChange. executeBindings later reads and clears those bits and refreshes only the views
 * whose bits are set. The model's subtitle and searchQuery fill the two edit texts, enabled drives
 * the send button, and loading drives the progress bar's visibility. Localised texts, hints and
 * text watchers are applied only on the pass where the full-rebind bit is set.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.z0_2;

import app.survey.StartViewModel;

import views.ViewUtils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.fenlevio.core.utils.BindingUtils;

public final class ChangePasswordBinding2 extends ButtonPanelBinding {
    /**
     * Maps layout ids to slots in the array built by mapBindings, for views that have an id but no
     * binding index; slots 8 and 9 are filled this way.
     */
    public static final SparseIntArray viewIds = new SparseIntArray();
    public final z0_2 newPasswordWatcher = new z0_2(this, 19);
    public final TaggedAdapter retypePasswordWatcher = new TaggedAdapter(this, 1);
    /**
     * Bits: 1 subtitle, 2 searchQuery, 4 model, 8 enabled, 16 loading, 32 full rebind. It starts
     * with all bits set and the constructor replaces it with 32; every read and write happens
     * under the instance lock.
     */
    public long dirtyFlags = -1L;
    public final TextView textView2;
    public final TextInputEditText textView3;
    public final TextInputEditText button2;
    /**
     * This field shadows the inherited layout field, so this.layout is the progress bar and
     * super.layout is the parent's view.
     */
    public final ProgressBar layout;

    static {
        viewIds.put(com.alvatix.isay.R.id.passwordLayout, 8);
        viewIds.put(com.alvatix.isay.R.id.confirmPasswordLayout, 9);
    }

    public ChangePasswordBinding2(View view) {
        // mapBindings fills a 10-slot array: tagged views go to their own index, and slots 8 and 9
        // are filled through viewIds.
        this(view, ViewDataBinding.mapBindings(null, view, 10, null, viewIds));
    }

    // Takes the views looked up once, so the super call can use them.
    private ChangePasswordBinding2(View view, Object[] objArr) {
        super(view, (Button) objArr[5], (LinearLayout) objArr[1], (RelativeLayout) objArr[0]);
        TextInputLayout confirmPasswordLayout = (TextInputLayout) objArr[9];
        TextInputLayout passwordLayout = (TextInputLayout) objArr[8];
        this.button.setTag(null);
        this.container.setTag(null);
        // Slot 7 may be empty, so it is passed to ViewUtils.bind only when present.
        Object includedView = objArr[7];
        if (includedView != null) {
            ViewUtils.bind((View) includedView);
        }
        this.textView2 = (TextView) objArr[2];
        this.textView2.setTag(null);
        this.textView3 = (TextInputEditText) objArr[3];
        this.textView3.setTag(null);
        this.button2 = (TextInputEditText) objArr[4];
        this.button2.setTag(null);
        this.layout = (ProgressBar) objArr[6];
        this.layout.setTag(null);
        super.layout.setTag(null);
        setRootTag(view);
        synchronized (this) {
            // Only the full-rebind bit is set. Because 32 is in every mask, the first
            // executeBindings applies the static texts and every model-driven view.
            this.dirtyFlags = 32;
        }
        requestRebind();
    }

    @Override
    public final void executeBindings() {
        long j;
        // The flags are snapshotted and cleared under the lock. A change reported while binding
        // then sets bits for the next pass instead of being lost.
        synchronized (this) {
            j = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        StartViewModel startViewModel = this.model;
        String subtitle2 = null;
        String str = null;
        boolean enabled2 = false;
        boolean z = false;
        // Each mask is the field's own bit plus 4 (model) and 32 (full). Example: a subtitle
        // change sets bit 1, so j is 1. Then 1 & 37 is nonzero and subtitle is reread, while 1 &
        // 38, 1 & 44 and 1 & 52 are zero, so only button2's text is set.
        if ((63 & j) != 0) {
            if ((j & 37) != 0) {
                ObservableField subtitle = startViewModel != null ? startViewModel.getSubtitle() : null;
                // Registers the field under local id 0 so its later changes come back through
                // onFieldChange; this replaces whatever was registered under that id before.
                updateRegistration(0, subtitle);
                if (subtitle != null) {
                    subtitle2 = (String) subtitle.get();
                }
            }
            if ((j & 38) != 0) {
                ObservableField searchQuery = startViewModel != null ? startViewModel.getSearchQuery() : null;
                updateRegistration(1, searchQuery);
                if (searchQuery != null) {
                    str = (String) searchQuery.get();
                }
            }
            if ((j & 44) != 0) {
                ObservableField enabled = startViewModel != null ? startViewModel.getEnabled() : null;
                updateRegistration(3, enabled);
                // safeUnbox turns a null model or value into false, so in that case the send
                // button is disabled.
                enabled2 = ViewDataBinding.safeUnbox(enabled != null ? (Boolean) enabled.get() : null);
            }
            if ((j & 52) != 0) {
                ObservableField loading = startViewModel != null ? startViewModel.getLoading() : null;
                updateRegistration(4, loading);
                z = ViewDataBinding.safeUnbox(loading != null ? (Boolean) loading.get() : null);
            }
        }
        if ((j & 44) != 0) {
            this.button.setEnabled(enabled2);
        }
        // Static texts and watchers are bound only on the first pass.
        if ((j & 32) != 0) {
            BindingUtils.setDynamicText(this.button, "changepassword_button_send");
            BindingUtils.setDynamicText(this.textView2, "changepassword_label_title");
            BindingUtils.setDynamicHintForTextInputEditText(this.textView3, "changepassword_label_newpassword");
            TextViewBindingAdapter.setTextWatcher(this.textView3, null, null, null, this.newPasswordWatcher);
            BindingUtils.setDynamicHintForTextInputEditText(this.button2, "changepassword_label_retypepassword");
            TextViewBindingAdapter.setTextWatcher(this.button2, null, null, null, this.retypePasswordWatcher);
        }
        if ((j & 38) != 0) {
            // searchQuery is written to textView3 and subtitle to button2, each only when its own
            // bit, the model bit or the full bit is set.
            TextViewBindingAdapter.setText(this.textView3, str);
        }
        if ((j & 37) != 0) {
            TextViewBindingAdapter.setText(this.button2, subtitle2);
        }
        if ((j & 52) != 0) {
            this.layout.setVisibility(BindingUtils.convertBoolToVisibility(z));
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 32L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object obj, int fieldId) {
        // localFieldId is the id passed to updateRegistration: 0 subtitle, 1 searchQuery, 2 model,
        // 3 enabled, 4 loading. A true result makes the framework schedule a rebind.
        switch (localFieldId) {
            case 0:
                return onChangeModelSubtitle((ObservableField) obj, fieldId);
            case 1:
                return onChangeModelSearchQuery((ObservableField) obj, fieldId);
            case 2:
                return onChangeModel((StartViewModel) obj, fieldId);
            case 3:
                return onChangeModelEnabled((ObservableField) obj, fieldId);
            case 4:
                return onChangeModelLoading((ObservableField) obj, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeModel(StartViewModel obj, int fieldId) {
        // Only fieldId 0 marks the model dirty; any other field id returns false and schedules
        // nothing.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 4;
        }
        return true;
    }

    private boolean onChangeModelSubtitle(ObservableField obj, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        return true;
    }

    private boolean onChangeModelSearchQuery(ObservableField obj, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        return true;
    }

    private boolean onChangeModelEnabled(ObservableField obj, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 8;
        }
        return true;
    }

    private boolean onChangeModelLoading(ObservableField obj, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 16;
        }
        return true;
    }

    @Override
    public final boolean setVariable(int variableId, Object a) {
        // variableId is ignored and any variable is taken as the model; an object that is not a
        // StartViewModel throws ClassCastException from the cast.
        setModel((StartViewModel) a);
        return true;
    }

    @Override
    public final void setModel(StartViewModel aModel) {
        // Registering under id 2 stops observing the previous model. Bit 4 is in all four masks,
        // so every model-driven view refreshes, but the static texts (bit 32) are not reapplied.
        updateRegistration(2, aModel);
        this.model = aModel;
        synchronized (this) {
            this.dirtyFlags |= 4;
        }
        notifyChange();
        requestRebind();
    }
}
