/*
 * Abstract base for bindings built on one button and a ConnectionViewModel; subclasses supply
 * setViewModel, and the constructor declares five observable local fields.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;

import androidx.databinding.ViewDataBinding;

import app.survey.ConnectionViewModel;

public abstract class ButtonBaseBinding extends ViewDataBinding {

    public final Button button;
    // View Model
    public ConnectionViewModel viewModel;

    public ButtonBaseBinding(View root, Button button) {
        super(null, root, 5);
        this.button = button;
    }

    public abstract void setViewModel(ConnectionViewModel ViewModel);

}
