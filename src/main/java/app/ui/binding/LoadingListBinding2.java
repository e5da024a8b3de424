/*
 * Keeps a list screen in step with a SurveyInvitesViewModel: a RecyclerView fed from the model's
 * entries list and a progress bar driven by its loading field. setViewModel registers the model as
 * slot 0, and executeBindings registers entries as slot 1 and the loading field as slot 2. Change
 * callbacks each set one dirtyFlags bit (1 model, 2 entries, 4 loading), and bit 8 asks for a full
 * rebind. Each pass updates only the views whose mask shares a bit with the snapshot it takes.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.survey.SurveyInvitesViewModel;

import com.fenlevio.core.utils.BindingUtils;

public final class LoadingListBinding2 extends androidx.databinding.ViewDataBinding
{
    public SurveyInvitesViewModel viewModel;
    public final RecyclerView itemList;
    public long dirtyFlags;
    public final ProgressBar progressBar;
    
    public LoadingListBinding2(final View view) {
        // Three slots: 0 is the root layout, 1 the list and 2 the progress bar.
        this(view, androidx.databinding.ViewDataBinding.mapBindings(null, view, 3, null, null));
    }
    
    // The bound views are looked up once and handed to the real constructor.
    private LoadingListBinding2(final View view, final Object[] bindings) {
        super(null, view, 3);
        this.itemList = (RecyclerView)bindings[1];
        this.dirtyFlags = -1L;
        ((RelativeLayout)bindings[0]).setTag(null);
        this.progressBar = (ProgressBar)bindings[2];
        this.progressBar.setTag(null);
        this.itemList.setTag(null);
        this.setRootTag(view);
        synchronized (this) {
            // Bit 8 is part of every mask in executeBindings (0xF, 0xB, 0xD and 0x9), so the first
            // pass sets up all views.
            this.dirtyFlags = 8L;
        }
        this.requestRebind();
    }
    
    @Override
    public final void executeBindings() {
        final long dirtyFlags;
        synchronized (this) {
            // Copying and clearing in one locked step means a change during the pass sets a new
            // bit and schedules another pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        final SurveyInvitesViewModel viewModel = this.viewModel;
        androidx.databinding.ObservableArrayList invites = null;
        boolean showProgress = false;
        if ((dirtyFlags & 0xFL) != 0x0L) {
            // Example: an entries change sets 0x2. Since 0x2 & 0xB is nonzero, entries is
            // re-registered and the items are pushed to the list; 0x2 & 0xD and 0x2 & 0x9 are
            // zero, so the progress bar and the list components are untouched.
            if ((dirtyFlags & 0xBL) != 0x0L) {
                if (viewModel != null) {
                    invites = viewModel.entries;
                }
                this.updateRegistration(1, invites);
            }
            if ((dirtyFlags & 0xDL) != 0x0L) {
                androidx.databinding.ObservableField loading = null;
                if (viewModel != null) {
                    // loading is read through a getter, unlike entries. A null model, field or
                    // value leaves showProgress false through safeUnbox.
                    loading = viewModel.getLoading();
                }
                this.updateRegistration(2, loading);
                showProgress = androidx.databinding.ViewDataBinding.safeUnbox(loading != null ? (Boolean)loading.get() : null);
            }
        }
        if ((dirtyFlags & 0xDL) != 0x0L) {
            this.progressBar.setVisibility(BindingUtils.convertBoolToVisibility(showProgress));
        }
        // Mask 0x9 holds only the model and full-rebind bits, so components are set again only
        // when the model is replaced or everything is invalidated. Within a pass they are always
        // set before the items.
        if ((dirtyFlags & 0x9L) != 0x0L) {
            BindingUtils.setRecyclerViewComponents(this.itemList, viewModel);
        }
        if ((dirtyFlags & 0xBL) != 0x0L) {
            BindingUtils.setRecyclerViewItems(this.itemList, invites);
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
            return this.dirtyFlags != 0L;
        }
    }
    
    @Override
    public final boolean onFieldChange(final int n, final Object o, final int n2) {
        // Ids follow the registrations: 0 is the model, 1 the entries list and 2 loading. Any
        // other id returns false.
        switch (n) {
            default: {
                return false;
            }
            case 2: {
                return this.onChangeLoading((androidx.databinding.ObservableField)o, n2);
            }
            case 1: {
                return this.onChangeInvites((androidx.databinding.ObservableList)o, n2);
            }
            case 0: {
                return this.onChangeViewModel((SurveyInvitesViewModel)o, n2);
            }
        }
    }
    
    private boolean onChangeViewModel(final SurveyInvitesViewModel surveyInvitesViewModel, final int n) {
        // Only property id 0 marks the bit; returning true lets the base class schedule a rebind.
        if (n == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }
    
    private boolean onChangeInvites(final androidx.databinding.ObservableList invites, final int n) {
        if (n == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x2L;
                return true;
            }
        }
        return false;
    }
    
    private boolean onChangeLoading(final androidx.databinding.ObservableField loading, final int n) {
        if (n == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x4L;
                return true;
            }
        }
        return false;
    }
    
    @Override
    public final boolean setVariable(int variableId, final Object o) {
        this.setViewModel((SurveyInvitesViewModel)o);
        return true;
    }
    
    public final void setViewModel(final SurveyInvitesViewModel viewModel) {
        // Bit 1 is in masks 0xB, 0xD and 0x9. Replacing the model therefore re-reads both fields
        // and resets the list components and items in the next pass.
        this.updateRegistration(0, viewModel);
        this.viewModel = viewModel;
        synchronized (this) {
            this.dirtyFlags |= 0x1L;
        }
        this.notifyChange();
        this.requestRebind();
    }
}
