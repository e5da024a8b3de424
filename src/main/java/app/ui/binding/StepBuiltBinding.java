/*
 * Widens three protected ViewDataBinding members to public so that code outside a generated
 * binding can map a layout's views, tag its root and schedule a rebind. Each of them only
 * delegates to the runtime.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/** A binding that the app's mapper (com.fenlevio.core.DataBinderMapperImpl) builds step by step: the runtime's steps, open to it. */
public abstract class StepBuiltBinding extends ViewDataBinding {

    protected StepBuiltBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    /**
     * Static, so it can be called before any binding instance exists.
     */
    public static Object[] mapBindings(androidx.databinding.DataBindingComponent bindingComponent, View root, int numBindings,
            IncludedLayouts includes, android.util.SparseIntArray viewsWithIds) {
        return ViewDataBinding.mapBindings(bindingComponent, root, numBindings, includes, viewsWithIds);
    }

    @Override
    public void setRootTag(View view) {
        super.setRootTag(view);
    }

    @Override
    public void requestRebind() {
        super.requestRebind();
    }
}
