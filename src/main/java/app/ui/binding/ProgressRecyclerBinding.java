/*
 * Binds a ProfileViewModel to a screen with a progress bar and a recycler list, alongside views
 * handed to ListScreenBinding. The public constructor maps five views, binds the included toolbar
 * when it is present and requests a full pass. setViewModel and onFieldChange set dirty bits, and
 * executeBindings clears them under the lock and updates only the affected views. The bits are
 * view model 0x1, survey list 0x2, loading flag 0x4 and invalidate-all 0x8.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.survey.ProfileViewModel;

import com.alvatix.isay.R;
import com.fenlevio.core.utils.BindingUtils;

import views.ViewUtils;

public final class ProgressRecyclerBinding extends ListScreenBinding {

    /**
     * Maps the toolbar include's id to slot 4, so mapBindings returns it at index 4 next to the
     * views in slots 0 to 3.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * The -1 from this initializer is replaced by 8 at the end of the constructor.
     */
    public long dirtyFlags = -1L;
    public final ProgressBar progressBar;

    static {
        sViewsWithIds.put(R.id.toolbar_include, 4);
    }

    public ProgressRecyclerBinding(View root) {
        this(root, ViewDataBinding.mapBindings(null, root, 5, null, sViewsWithIds));
    }

    private ProgressRecyclerBinding(View root, Object[] bindings) {
        // Slots 0 to 2 go to the superclass constructor, and slot 3 is the progress bar.
        super(root, (LinearLayout) bindings[1], (RecyclerView) bindings[2], (RelativeLayout) bindings[0]);
        Object toolbarInclude = bindings[4];
        // The include is bound only when mapBindings found it, since a missing view leaves its
        // slot null.
        if (toolbarInclude != null) {
            ViewUtils.bind((View) toolbarInclude);
        }
        headerContainer.setTag(null);
        progressBar = (ProgressBar) bindings[3];
        progressBar.setTag(null);
        itemList.setTag(null);
        footerContainer.setTag(null);
        setRootTag(root);
        // invalidate all
        synchronized (this) {
            dirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        final ProfileViewModel viewModel = this.viewModel;
        ObservableArrayList items = null;
        boolean isLoadingGet = false;

        if ((dirtyFlags & 0xfL) != 0) {

            // 0xb = 0x8 | 0x2 | 0x1: the list is reread for a new view model, a list change or a
            // full pass.
            if ((dirtyFlags & 0xbL) != 0) {
                if (viewModel != null) {
                    // read viewModel.mustSeeSurveyList
                    items = viewModel.mustSeeSurveyList;
                }
                updateRegistration(1, items);
            }
            // 0xd = 0x8 | 0x4 | 0x1. A missing view model or loading field unboxes to false.
            if ((dirtyFlags & 0xdL) != 0) {
                ObservableField isLoading = null;
                if (viewModel != null) {
                    // read viewModel.isLoading
                    isLoading = viewModel.isLoading;
                }
                updateRegistration(2, isLoading);
                isLoadingGet = ViewDataBinding.safeUnbox(isLoading != null ? (Boolean) isLoading.get() : null);
            }
        }
        if ((dirtyFlags & 0xdL) != 0) {
            progressBar.setVisibility(BindingUtils.convertBoolToVisibility(isLoadingGet));
        }
        // Components are set again only for a new view model or a full pass (0x9), not for list or
        // loading changes.
        if ((dirtyFlags & 0x9L) != 0) {
            BindingUtils.setRecyclerViewComponents(itemList, viewModel);
        }
        if ((dirtyFlags & 0xbL) != 0) {
            BindingUtils.setRecyclerViewItems(itemList, items);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    /**
     * Only fieldId 0 marks a bit. Local ids 0 to 2 match the registrations made in setViewModel
     * and executeBindings.
     */
    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0: {
                ProfileViewModel changedViewModel = (ProfileViewModel) object;
                if (fieldId == 0) {
                    synchronized (this) {
                        dirtyFlags |= 0x1L;
                    }
                    return true;
                }
                break;
            }
            case 1: {
                ObservableList changedItems = (ObservableList) object;
                if (fieldId == 0) {
                    synchronized (this) {
                        dirtyFlags |= 0x2L;
                    }
                    return true;
                }
                break;
            }
            case 2: {
                ObservableField changedLoading = (ObservableField) object;
                if (fieldId == 0) {
                    synchronized (this) {
                        dirtyFlags |= 0x4L;
                    }
                    return true;
                }
                break;
            }
        }
        return false;
    }

    /**
     * variableId is ignored, and anything other than a ProfileViewModel throws ClassCastException.
     */
    @Override
    public final boolean setVariable(int variableId, Object variable) {
        setViewModel((ProfileViewModel) variable);
        return true;
    }

    @Override
    public final void setViewModel(ProfileViewModel viewModel) {
        updateRegistration(0, viewModel);
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyChange();
        requestRebind();
    }
}
