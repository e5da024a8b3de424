/*
 * Binds a login screen to a LoginViewModel. The constructor looks up the views, creates five click
 * listeners that call back into _internalCallbackOnClick by id, and marks a full rebind. Changes
 * to observable fields set dirtyFlags bits through onFieldChange, and executeBindings reads and
 * clears them, refreshing only the matching views. Email and password fill the two edit texts,
 * placeholderEmail sets the first one's hint, two integer fields set visibilities, an error
 * message fills a text view, and loading shows or hides parentView. Clicks either push an event
 * onto the model's events or run a login with the current email and password.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.z0_2;

import app.flow.CallbackFunction;
import app.survey.BaseViewModel;
import app.survey.LoginAction;
import app.survey.LoginStep;
import app.survey.LoginViewModel;

import androidx.databinding.generated.callback.OnClickListener;
import watchers.PasswordTextWatcher;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.fenlevio.core.utils.BindingUtils;

public final class LoginBinding extends DualLayoutBinding implements OnClickListener.Listener {
    /**
     * Slots 14 to 16 of the mapped array are filled by id through this table rather than by
     * binding index.
     */
    public static final SparseIntArray viewIds = new SparseIntArray();
    /**
     * Attached once, on the full-rebind pass: usernameWatcher to textView2 and passwordWatcher to
     * textView3.
     */
    public final PasswordTextWatcher usernameWatcher = new PasswordTextWatcher(this, 28);
    public final z0_2 passwordWatcher = new z0_2(this, 18);
    /**
     * Bits: 1 model, 2 getVisibility, 4 password, 8 email, 16 registerVisibility, 32
     * placeholderEmail, 64 getErrorMessage, 128 loading, 256 full rebind. It starts with all bits
     * set and the constructor replaces it with 256.
     */
    public long dirtyFlags = -1L;
    public final TextView placeholderText;
    public final TextView networkOfflineText;
    public final TextView networkConnectWrapper;
    public final Button navNetIdBackButton2;
    public final RelativeLayout parentView;
    public final Button registerListener2;
    public final TextInputEditText textView2;
    public final TextInputEditText textView3;
    public final Button textView4;
    public final TextView textView5;
    public final LinearLayout textView6;
    public final TextView socialWrapper;
    public final LinearLayout socialProvideOption;
    /**
     * Each listener carries the id that _internalCallbackOnClick switches on: errorMessageLabel 1,
     * facebookListener4 2, orText 3, facebookListener3 4, registerListener 5. executeBindings
     * shows which view each one is attached to.
     */
    public final OnClickListener registerListener;
    public final OnClickListener orText;
    public final OnClickListener errorMessageLabel;
    public final OnClickListener facebookListener3;
    public final OnClickListener facebookListener4;

    static {
        viewIds.put(com.alvatix.isay.R.id.main_container, 14);
        viewIds.put(com.alvatix.isay.R.id.usernameLayout, 15);
        viewIds.put(com.alvatix.isay.R.id.passwordLayout, 16);
    }

    public LoginBinding(View view) {
        // mapBindings fills a 17-slot array; slot 14 is handed to the parent as its first layout
        // and slot 0, the root, as the second.
        this(view, ViewDataBinding.mapBindings(null, view, 17, null, viewIds));
    }

    // Takes the views looked up once, so the super call can use them.
    private LoginBinding(View view, Object[] mapBindings) {
        super(view, (RelativeLayout) mapBindings[14], (RelativeLayout) mapBindings[0]);
        TextInputLayout passwordLayout = (TextInputLayout) mapBindings[16];
        TextInputLayout usernameLayout = (TextInputLayout) mapBindings[15];
        this.placeholderText = (TextView) mapBindings[1];
        this.placeholderText.setTag(null);
        this.networkOfflineText = (TextView) mapBindings[10];
        this.networkOfflineText.setTag(null);
        this.networkConnectWrapper = (TextView) mapBindings[11];
        this.networkConnectWrapper.setTag(null);
        this.navNetIdBackButton2 = (Button) mapBindings[12];
        this.navNetIdBackButton2.setTag(null);
        this.parentView = (RelativeLayout) mapBindings[13];
        this.parentView.setTag(null);
        this.registerListener2 = (Button) mapBindings[2];
        this.registerListener2.setTag(null);
        this.textView2 = (TextInputEditText) mapBindings[3];
        this.textView2.setTag(null);
        this.textView3 = (TextInputEditText) mapBindings[4];
        this.textView3.setTag(null);
        this.textView4 = (Button) mapBindings[5];
        this.textView4.setTag(null);
        this.textView5 = (TextView) mapBindings[6];
        this.textView5.setTag(null);
        this.textView6 = (LinearLayout) mapBindings[7];
        this.textView6.setTag(null);
        this.socialWrapper = (TextView) mapBindings[8];
        this.socialWrapper.setTag(null);
        this.socialProvideOption = (LinearLayout) mapBindings[9];
        this.socialProvideOption.setTag(null);
        this.secondLayout.setTag(null);
        setRootTag(view);
        // The listeners are built after the views and before the first rebind, which is where they
        // get attached.
        this.registerListener = new OnClickListener(this, 5);
        this.orText = new OnClickListener(this, 3);
        this.errorMessageLabel = new OnClickListener(this, 1);
        this.facebookListener3 = new OnClickListener(this, 4);
        this.facebookListener4 = new OnClickListener(this, 2);
        synchronized (this) {
            // Only bit 256 is set. It is part of every mask, so the first pass binds everything.
            this.dirtyFlags = 256;
        }
        requestRebind();
    }

    @Override
    public final void _internalCallbackOnClick(int i, View callbackArg_0) {
        LoginViewModel loginViewModel;
        switch (i) {
            case 1:
                BaseViewModel baseViewModel = this.model;
                if (baseViewModel != null) {
                    // Id 1 (registerListener2) pushes CallbackFunction 22; id 3 (textView5) pushes
                    // CallbackFunction 23.
                    baseViewModel.events.onNext(new CallbackFunction(22));
                    return;
                }
                return;
            case 2:
                LoginViewModel loginViewModel2 = this.model;
                if (loginViewModel2 != null) {
                    // The current email and password are read at click time. The LoginAction is
                    // built regardless, but it is invoked only when both values are non-null; an
                    // empty string still passes.
                    Object username = loginViewModel2.getEmail().get();
                    Object password = loginViewModel2.getPassword().get();
                    LoginAction action = new LoginAction(loginViewModel2, 0);
                    if (!(username == null || password == null)) {
                        action.invoke(username, password);
                        return;
                    }
                    return;
                }
                return;
            case 3:
                BaseViewModel baseViewModel2 = this.model;
                if (baseViewModel2 != null) {
                    baseViewModel2.events.onNext(new CallbackFunction(23));
                    return;
                }
                return;
            case 4:
                loginViewModel = this.model;
                if (loginViewModel != null) {
                    // Id 4 (socialProvideOption) pushes a LoginStep built with 15; id 5
                    // (navNetIdBackButton2) pushes one built with 16.
                    loginViewModel.events.onNext(new LoginStep(loginViewModel, 15));
                    return;
                }
                return;
            case 5:
                loginViewModel = this.model;
                if (loginViewModel != null) {
                    loginViewModel.events.onNext(new LoginStep(loginViewModel, 16));
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final void executeBindings() {
        long j;
        synchronized (this) {
            // The flags are snapshotted and cleared under the lock, so a change arriving during
            // binding is kept for the next pass.
            j = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        LoginViewModel loginViewModel = this.model;
        boolean z6 = false;
        int i2 = 0;
        int i = 0;
        String str = null;
        String str2 = null;
        String str3 = null;
        String str4 = null;
        // Each mask is the field's bit plus 1 (model) and 256 (full); 511 covers all of them.
        // Example: an email change sets 8. Then 8 & 265 is nonzero, so email is reread and
        // textView2's text is set, while 8 & 289 is zero, so its hint is left alone.
        if ((511 & j) != 0) {
            if ((j & 259) != 0) {
                ObservableField errorMessage = loginViewModel != null ? loginViewModel.getVisibility() : null;
                updateRegistration(1, errorMessage);
                // safeUnbox maps a missing value to 0, which setVisibility reads as View.VISIBLE,
                // so textView6 and socialProvideOption show while the model is null.
                i2 = ViewDataBinding.safeUnbox(errorMessage != null ? (Integer) errorMessage.get() : null);
            }
            if ((j & 261) != 0) {
                ObservableField password = loginViewModel != null ? loginViewModel.getPassword() : null;
                updateRegistration(2, password);
                str = password != null ? (String) password.get() : null;
            }
            if ((j & 265) != 0) {
                ObservableField email = loginViewModel != null ? loginViewModel.getEmail() : null;
                updateRegistration(3, email);
                str2 = email != null ? (String) email.get() : null;
            }
            if ((j & 273) != 0) {
                ObservableField registerVisibility = loginViewModel != null ? loginViewModel.getRegisterVisibility() : null;
                updateRegistration(4, registerVisibility);
                i = ViewDataBinding.safeUnbox(registerVisibility != null ? (Integer) registerVisibility.get() : null);
            }
            if ((j & 289) != 0) {
                ObservableField placeholderEmail = loginViewModel != null ? loginViewModel.getPlaceholderEmail() : null;
                updateRegistration(5, placeholderEmail);
                str3 = placeholderEmail != null ? (String) placeholderEmail.get() : null;
            }
            if ((j & 321) != 0) {
                // Local id 6 holds getErrorMessage and local id 1 holds getVisibility; the
                // variable and handler names are swapped relative to these getters.
                ObservableField registerText = loginViewModel != null ? loginViewModel.getErrorMessage() : null;
                updateRegistration(6, registerText);
                str4 = registerText != null ? (String) registerText.get() : null;
            }
            if ((j & 385) != 0) {
                ObservableField loading = loginViewModel != null ? loginViewModel.getLoading() : null;
                updateRegistration(7, loading);
                z6 = ViewDataBinding.safeUnbox(loading != null ? (Boolean) loading.get() : null);
            }
        }
        // Static texts and listeners are bound only on the first pass.
        if ((j & 256) != 0) {
            BindingUtils.setDynamicText(this.placeholderText, "login_label_title");
            BindingUtils.setDynamicText(this.networkOfflineText, "login_button_netid");
            BindingUtils.setDynamicText(this.navNetIdBackButton2, "login_button_register");
            // The OnClickListener fields are final, so attaching them once on the first pass is
            // enough.
            this.navNetIdBackButton2.setOnClickListener(this.registerListener);
            BindingUtils.setDynamicText(this.registerListener2, "login_button_facebook");
            this.registerListener2.setOnClickListener(this.errorMessageLabel);
            // textView2 gets only its watcher here; its hint comes from placeholderEmail whenever
            // bit 32 is set.
            TextViewBindingAdapter.setTextWatcher(this.textView2, null, null, null, this.usernameWatcher);
            BindingUtils.setDynamicHintForTextInputEditText(this.textView3, "login_placeholder_password");
            TextViewBindingAdapter.setTextWatcher(this.textView3, null, null, null, this.passwordWatcher);
            BindingUtils.setDynamicText(this.textView4, "login_button_login");
            this.textView4.setOnClickListener(this.facebookListener4);
            BindingUtils.setDynamicText(this.textView5, "login_button_password_forgotten");
            this.textView5.setOnClickListener(this.orText);
            BindingUtils.setDynamicText(this.socialWrapper, "login_label_or");
            this.socialProvideOption.setOnClickListener(this.facebookListener3);
        }
        if ((j & 321) != 0) {
            BindingUtils.setDynamicText(this.networkConnectWrapper, str4);
        }
        if ((j & 273) != 0) {
            // One registerVisibility value controls both the error text and the register button.
            this.networkConnectWrapper.setVisibility(i);
            this.navNetIdBackButton2.setVisibility(i);
        }
        if ((j & 385) != 0) {
            // BindingUtils converts the loading flag into a visibility value for parentView.
            this.parentView.setVisibility(BindingUtils.convertBoolToVisibility(z6));
        }
        if ((j & 265) != 0) {
            TextViewBindingAdapter.setText(this.textView2, str2);
        }
        if ((j & 289) != 0) {
            this.textView2.setHint(str3);
        }
        if ((j & 261) != 0) {
            TextViewBindingAdapter.setText(this.textView3, str);
        }
        if ((j & 259) != 0) {
            this.textView6.setVisibility(i2);
            this.socialProvideOption.setVisibility(i2);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 256L;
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
        // localFieldId matches the id passed to updateRegistration: 0 model, 1 to 7 the fields in
        // executeBindings order. A true result makes the framework schedule a rebind.
        switch (localFieldId) {
            case 0:
                return onChangeModel((LoginViewModel) obj, fieldId);
            case 1:
                return onChangeModelErrorMessage((ObservableField) obj, fieldId);
            case 2:
                return onChangeModelPassword((ObservableField) obj, fieldId);
            case 3:
                return onChangeModelEmail((ObservableField) obj, fieldId);
            case 4:
                return onChangeModelRegisterVisibility((ObservableField) obj, fieldId);
            case 5:
                return onChangeModelPlaceholderEmail((ObservableField) obj, fieldId);
            case 6:
                return onChangeModelRegisterText((ObservableField) obj, fieldId);
            case 7:
                return onChangeModelLoading((ObservableField) obj, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeModel(LoginViewModel obj, int fieldId) {
        // Only fieldId 0 marks the model dirty; any other field id returns false and schedules
        // nothing.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        return true;
    }

    private boolean onChangeModelErrorMessage(ObservableField obj, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        return true;
    }

    private boolean onChangeModelPassword(ObservableField obj, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 4;
        }
        return true;
    }

    private boolean onChangeModelEmail(ObservableField obj, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 8;
        }
        return true;
    }

    private boolean onChangeModelRegisterVisibility(ObservableField obj, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 16;
        }
        return true;
    }

    private boolean onChangeModelPlaceholderEmail(ObservableField obj, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 32;
        }
        return true;
    }

    private boolean onChangeModelRegisterText(ObservableField obj, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 64;
        }
        return true;
    }

    private boolean onChangeModelLoading(ObservableField obj, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 128;
        }
        return true;
    }

    @Override
    public final boolean setVariable(int variableId, Object a) {
        // variableId is ignored and any variable is taken as the model; an object that is not a
        // LoginViewModel throws ClassCastException from the cast.
        setModel((LoginViewModel) a);
        return true;
    }

    @Override
    public final void setModel(LoginViewModel aModel) {
        // Registering under id 0 stops observing the previous model. Bit 1 is in all seven field
        // masks, so every model-driven view refreshes, but the static texts and listeners (bit
        // 256) are not reapplied.
        updateRegistration(0, aModel);
        this.model = aModel;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyChange();
        requestRebind();
    }
}
