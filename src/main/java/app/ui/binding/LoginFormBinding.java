/*
 * Abstract base binding for a form with a submit button, a text input inside its input layout, a
 * form container and a footer, all handed in by the subclass. It also holds the
 * RecruitmentViewModel2 it shows, which subclasses set through setItem.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.survey.RecruitmentViewModel2;

public abstract class LoginFormBinding extends ViewDataBinding {
    public final Button submitButton;
    public final TextInputEditText inputField;
    public final TextInputLayout inputLayout;
    public final LinearLayout formContainer;
    public final RelativeLayout footerLayout;
    public RecruitmentViewModel2 item;

    public LoginFormBinding(View root, Button submitButton, TextInputEditText inputField, TextInputLayout inputLayout, LinearLayout formContainer, RelativeLayout footerLayout) {
        // Five local observer slots are reserved for the observables that a subclass registers.
        super(null, root, 5);
        this.submitButton = submitButton;
        this.inputField = inputField;
        this.inputLayout = inputLayout;
        this.formContainer = formContainer;
        this.footerLayout = footerLayout;
    }

    public abstract void setItem(RecruitmentViewModel2 item);
}
