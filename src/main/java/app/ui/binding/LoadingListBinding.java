/*
 * Binds a ProfileViewModel to a RecyclerView and a ProgressBar under a root LinearLayout.
 * setViewModel registers the model in listener slot 0. Each executeBindings pass re-registers the
 * model's mustSeeSurveyList in slot 1 and its isLoading field in slot 2, so changes to either come
 * back through onFieldChange as dirty bits: 0x1 model, 0x2 list, 0x4 loading, 0x8 full rebind. A
 * pass copies and clears these bits under the lock, then updates only the views whose masks match.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlevio.core.utils.BindingUtils;

import app.survey.ProfileViewModel;

public final class LoadingListBinding extends androidx.databinding.ViewDataBinding {

    /**
     * Guarded by synchronized(this) in every method after construction; any nonzero value means a
     * pass is owed.
     */
    public long mDirtyFlags;
    public final RecyclerView recyclerView;
    @Nullable
    public ProfileViewModel viewModel;
    public final ProgressBar progressBar;

    public LoadingListBinding(View root) {
        super(null, root, 3);
        final Object[] bindings = mapBindings(null, root, 3, null,
                null);
        recyclerView = (RecyclerView) bindings[1];
        mDirtyFlags = -1L;
        ((LinearLayout) bindings[0]).setTag(null);
        progressBar = (ProgressBar) bindings[2];
        progressBar.setTag(null);
        recyclerView.setTag(null);
        setRootTag(root);
        synchronized (this) {
            // 0x8 matches every mask in executeBindings, so the first pass fills all views, even
            // with no model set.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ProfileViewModel model = viewModel;
        Boolean loadingState = null;
        androidx.databinding.ObservableArrayList items = null;
        boolean visible = false;
        if ((0xfL & dirtyFlags) != 0) {
            // 0xb is 0x8|0x2|0x1, so the list is re-read when the model, the list or everything
            // changed. With a null model, items stays null and updateRegistration drops any slot 1
            // listener.
            if ((dirtyFlags & 0xbL) != 0) {
                    if (model != null) {
                        items = model.mustSeeSurveyList;
                    }
                updateRegistration(1, items);
            }
            if ((dirtyFlags & 0xdL) != 0) {
                androidx.databinding.ObservableField loading =
                        model != null ? model.isLoading : null;
                updateRegistration(2, loading);
                // safeUnbox maps null to false, so a missing model, a missing isLoading field or a
                // null value in it all give false.
                visible =
                        safeUnbox(loading != null ? (Boolean) loading.get() : loadingState);
            }
        }
        if ((dirtyFlags & 0xdL) != 0) {
            progressBar.setVisibility(BindingUtils.convertBoolToVisibility(visible));
        }
        // 0x9 is only the model and full-rebind bits, so list or loading changes alone never call
        // setRecyclerViewComponents; the model passed may be null.
        if ((0x9L & dirtyFlags) != 0) {
            BindingUtils.setRecyclerViewComponents(recyclerView, model);
        }
        // Example: a list change sets flags to 0x2. Only this block matches (0x2 & 0xb), so the
        // progress bar and the components are left alone.
        if ((dirtyFlags & 0xbL) != 0) {
            BindingUtils.setRecyclerViewItems(recyclerView, items);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public final boolean onFieldChange(int index, Object observable, int fieldId) {
        switch (index) {
            case 0:
                return onChangeViewModel((ProfileViewModel) observable, fieldId);
            case 1:
                return onChangeViewModelEntries((androidx.databinding.ObservableList) observable, fieldId);
            case 2:
                return onChangeViewModelLoading((androidx.databinding.ObservableField) observable, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModel(ProfileViewModel model, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelEntries(androidx.databinding.ObservableList entries, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelLoading(androidx.databinding.ObservableField loading, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object observable) {
        // Every variable id is treated as the view model; a non-null value of another type throws
        // ClassCastException.
        setViewModel((ProfileViewModel) observable);
        return true;
    }

    public final void setViewModel(@Nullable ProfileViewModel model) {
        // Registering before storing replaces the previous model's slot 0 listener. notifyChange
        // informs callbacks registered on this binding, and requestRebind schedules the pass that
        // acts on 0x1.
        updateRegistration(0, model);
        viewModel = model;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyChange();
        requestRebind();
    }
}
