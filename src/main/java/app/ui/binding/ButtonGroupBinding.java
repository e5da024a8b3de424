/*
 * Abstract data binding for a layout with a submit button, a content layout, a radio option group
 * and a footer. It keeps final references to those views and leaves how the public view model is
 * applied to subclasses through setViewModel.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import app.survey.PanelSelectionViewModel;

public abstract class ButtonGroupBinding extends ViewDataBinding {
    public PanelSelectionViewModel viewModel;

    public final Button submitButton;
    public final LinearLayout contentLayout;
    public final RadioGroup optionGroup;
    public final RelativeLayout footerLayout;

    public ButtonGroupBinding(View root, Button submitButton, LinearLayout contentLayout, RadioGroup optionGroup, RelativeLayout footerLayout) {
        // The null binding component and a count of 2 local field ids, 0 and 1, are what
        // subclasses get for observer registration.
        super(null, root, 2);
        this.submitButton = submitButton;
        this.contentLayout = contentLayout;
        this.optionGroup = optionGroup;
        this.footerLayout = footerLayout;
    }

    public abstract void setViewModel(PanelSelectionViewModel viewModel);
}
