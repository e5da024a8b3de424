/*
 * Declares the binding for a layout made of a button, a LinearLayout container and a
 * RelativeLayout, plus a StartViewModel variable that subclasses set through setModel. It passes
 * five listener slots to the superclass.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import app.survey.StartViewModel;

public abstract class ButtonPanelBinding extends ViewDataBinding {
    public final Button button;
    public final LinearLayout container;
    public final RelativeLayout layout;
    public StartViewModel model;

    public ButtonPanelBinding(View view, Button button2, LinearLayout container2, RelativeLayout layout2) {
        super(null, view, 5);
        this.button = button2;
        this.container = container2;
        this.layout = layout2;
    }

    public abstract void setModel(StartViewModel model);
}
