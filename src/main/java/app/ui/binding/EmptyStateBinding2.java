/*
 * Binds a layout whose only tracked view is its root RelativeLayout and which reads nothing from
 * its AuthenticatedViewModel. The dirty flags use bit 1 for the view model and bit 2 for a full
 * rebind, but executeBindings only clears them. Each pass therefore changes no view, and
 * hasPendingBindings turns false after it.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;

import app.survey.AuthenticatedViewModel;

public final class EmptyStateBinding2 extends androidx.databinding.ViewDataBinding
{
    public long dirtyFlags = -1L;
    
    public EmptyStateBinding2(final View view) {
        this(view, androidx.databinding.ViewDataBinding.mapBindings(null, view, 1, null, null));
    }
    
    // The bound views are looked up once and handed to the real constructor.
    private EmptyStateBinding2(final View view, final Object[] bindings) {
        // Reserves one observable slot, id 0, which onFieldChange hands to onChangeViewModel.
        super(null, view, 1);
        ((RelativeLayout)bindings[0]).setTag(null);
        this.setRootTag(view);
        synchronized (this) {
            this.dirtyFlags = 2L;
        }
        this.requestRebind();
    }
    
    @Override
    public final void executeBindings() {
        // Clearing the flags under the lock is the whole pass.
        synchronized (this) {
            this.dirtyFlags = 0L;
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
            return this.dirtyFlags != 0L;
        }
    }
    
    @Override
    public final boolean onFieldChange(final int n, final Object o, final int n2) {
        // Slot 0 is the only one dispatched; any other id returns false.
        if (n == 0) {
            return this.onChangeViewModel((AuthenticatedViewModel)o, n2);
        }
        return false;
    }
    
    /**
     * Only property id 0 sets bit 1 and returns true.
     */
    private boolean onChangeViewModel(final AuthenticatedViewModel authenticatedViewModel, final int n) {
        if (n == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }
    
    @Override
    public final boolean setVariable(int variableId, final Object o) {
        // The layout binds nothing from its view model; only the type is checked.
        final AuthenticatedViewModel viewModel = (AuthenticatedViewModel)o;
        return true;
    }
}
