/*
 * Binds a layout whose only mapped view is a RelativeLayout root and that has no bound values, so
 * each pass just clears the dirty bits. Bit 2 is the full-rebind flag set by the constructor and
 * invalidateAll, and bit 1 marks a change reported for slot 0 with field id 0.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import app.survey.AuthenticatedViewModel;

public final class EmptyStateBinding extends ViewDataBinding {
    public long dirtyFlags;

    public EmptyStateBinding(View root) {
        // A single local observer slot is reserved, which is the slot id 0 that onFieldChange
        // checks.
        super(null, root, 1);
        Object[] bindings = mapBindings(null, root, 1, null, null);
        RelativeLayout rootLayout = (RelativeLayout) bindings[0];
        rootLayout.setTag(null);
        this.setRootTag(root);
        this.dirtyFlags = -1L;
        synchronized (this) {
            this.dirtyFlags = 2L;
        }
        this.requestRebind();
    }

    @Override
    public final void executeBindings() {
        // No view depends on any bit, so clearing the flags is the whole pass, after which
        // hasPendingBindings reports false.
        synchronized (this) {
            this.dirtyFlags = 0;
            return;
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
            if (this.dirtyFlags != 0L) {
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object sender, int fieldId) {
        if (localFieldId == 0) {
            AuthenticatedViewModel changedViewModel = (AuthenticatedViewModel) sender;
            if (fieldId == 0) {
                synchronized(this) {
                    dirtyFlags |= 1L;
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // Only the cast has an effect. Any non-null object other than an AuthenticatedViewModel
        // throws a ClassCastException, and the value is neither stored nor registered; variableId
        // is not checked.
        AuthenticatedViewModel viewModel = (AuthenticatedViewModel) variable;
        return true;
    }

}
