/*
 * Declares the binding for a layout with two RelativeLayout views and a LoginViewModel variable,
 * which subclasses set through setModel. It passes eight listener slots to the superclass.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import app.survey.LoginViewModel;

public abstract class DualLayoutBinding extends ViewDataBinding {
    public LoginViewModel model;
    public final RelativeLayout firstLayout;
    public final RelativeLayout secondLayout;

    public DualLayoutBinding(View view, RelativeLayout firstLayout2, RelativeLayout secondLayout2) {
        super(null, view, 8);
        this.firstLayout = firstLayout2;
        this.secondLayout = secondLayout2;
    }

    public abstract void setModel(LoginViewModel model);
}
