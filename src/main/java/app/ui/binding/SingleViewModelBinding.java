/*
 * Abstract binding that passes its arguments straight to ViewDataBinding and exposes a public
 * ObservableViewModel field.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.survey.ObservableViewModel;

public abstract class SingleViewModelBinding extends ViewDataBinding {
    public ObservableViewModel viewModel;

    public SingleViewModelBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}
