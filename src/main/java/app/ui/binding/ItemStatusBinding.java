/*
 * A binding whose only state is dirtyFlags: invalidating sets bit 2 and requests a rebind, a
 * change reported for local field 0 sets bit 1, and hasPendingBindings reports whether either bit
 * remains set.
 */
package app.ui.binding;

import android.view.View;

import app.survey.StartViewModel2;

public final class ItemStatusBinding extends StepBuiltBinding {
    public long dirtyFlags;

    public ItemStatusBinding(Object bindingComponent, View root, int localFieldCount){
        super(bindingComponent,root,localFieldCount);
    }

    // The layout has no bound expressions, so only the dirty flags are cleared.
    @Override
    public final void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public final boolean onFieldChange(final int localFieldId, final Object object, final int bindingChange) {
        // Only a whole-object change (bindingChange 0) on field 0 marks the binding dirty and
        // returns true; any other field id or change id returns false.
        if (localFieldId == 0) {
            StartViewModel2 vm = (StartViewModel2) object;
            if (bindingChange == 0) {
                synchronized (this) {
                    dirtyFlags |= 1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, final Object viewModel) {
        // The cast throws ClassCastException for a value that is not a StartViewModel2 (null
        // passes), and true is returned for every variableId.
        StartViewModel2 vm = (StartViewModel2) viewModel;
        return true;
    }
}
