/*
 * Binds a HistoryViewModel to a title label, a progress bar and the RecyclerView held by
 * ItemListBaseBinding. Here the view model is slot 2 and bit 4, while slots 0, 1, 3 and 4 track
 * emptyVisibility, itemsObservable, statusText and loading with bits 1, 2, 8 and 16. Bit 32 asks
 * for a full rebind. executeBindings snapshots the bits, re-reads only the fields whose mask is
 * hit and then updates the matching views. The label takes both its text and its visibility from
 * the model.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.survey.HistoryViewModel;

import com.alvatix.isay.R;
import com.fenlevio.core.utils.BindingUtils;

public final class PointsItemBinding2 extends ItemListBaseBinding
{
    /**
     * Maps the points_layout id to binding slot 4, so mapBindings finds that view by its id.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public long dirtyFlags = -1L;
    public final TextView titleLabel;
    public final ProgressBar progressBar;
    
    static {
        sViewsWithIds.put(R.id.points_layout, 4);
    }
    
    public PointsItemBinding2(final View view) {
        // Five slots: 0 root, 1 title label, 2 list, 3 progress bar, 4 points layout.
        this(view, androidx.databinding.ViewDataBinding.mapBindings(null, view, 5, null, PointsItemBinding2.sViewsWithIds));
    }
    
    // The bound views are looked up once and handed to the real constructor.
    private PointsItemBinding2(final View view, final Object[] bindings) {
        // The list is passed up so the base class field is set before this constructor clears its
        // tag.
        super(view, (RecyclerView)bindings[2]);
        final RelativeLayout pointsLayout = (RelativeLayout)bindings[4];
        ((RelativeLayout)bindings[0]).setTag(null);
        this.titleLabel = (TextView)bindings[1];
        this.titleLabel.setTag(null);
        this.progressBar = (ProgressBar)bindings[3];
        this.progressBar.setTag(null);
        this.itemList.setTag(null);
        this.setRootTag(view);
        synchronized (this) {
            // Bit 32 is in every mask tested in executeBindings, so the first pass updates all
            // views.
            this.dirtyFlags = 32L;
        }
        this.requestRebind();
    }
    
    @Override
    public final void executeBindings() {
        final long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        final HistoryViewModel viewModel = this.viewModel;
        int titleVisibility = 0;
        String s = null;
        androidx.databinding.ObservableArrayList ObservableArrayList = null;
        boolean showProgress = false;
        // 0x3F is all six bits; with none set, every read is skipped.
        if ((dirtyFlags & 0x3FL) != 0x0L) {
            // 0x25 combines the emptyVisibility, view model and full-rebind bits.
            if ((dirtyFlags & 0x25L) != 0x0L) {
                androidx.databinding.ObservableField emptyVisibility = null;
                if (viewModel != null) {
                    emptyVisibility = viewModel.emptyVisibility;
                }
                this.updateRegistration(0, emptyVisibility);
                // The Integer is used directly as a visibility value. A null model, field or value
                // gives 0 through safeUnbox, which is View.VISIBLE.
                titleVisibility = androidx.databinding.ViewDataBinding.safeUnbox(emptyVisibility != null ? (Integer)emptyVisibility.get() : null);
            }
            if ((dirtyFlags & 0x26L) != 0x0L) {
                if (viewModel != null) {
                    ObservableArrayList = viewModel.itemsObservable;
                }
                this.updateRegistration(1, ObservableArrayList);
            }
            // Example: a statusText change sets 0x8. Only 0x2C contains that bit, so the text is
            // re-read and set on the label while its visibility, the progress bar and the list
            // stay as they were.
            if ((dirtyFlags & 0x2CL) != 0x0L) {
                androidx.databinding.ObservableField statusText = null;
                if (viewModel != null) {
                    statusText = viewModel.statusText;
                }
                this.updateRegistration(3, statusText);
                if (statusText != null) {
                    s = (String)statusText.get();
                }
            }
            if ((dirtyFlags & 0x34L) != 0x0L) {
                androidx.databinding.ObservableField isLoading = null;
                if (viewModel != null) {
                    isLoading = viewModel.loading;
                }
                this.updateRegistration(4, isLoading);
                showProgress = androidx.databinding.ViewDataBinding.safeUnbox(isLoading != null ? (Boolean)isLoading.get() : null);
            }
        }
        if ((dirtyFlags & 0x2CL) != 0x0L) {
            BindingUtils.setDynamicText(this.titleLabel, s);
        }
        if ((dirtyFlags & 0x25L) != 0x0L) {
            this.titleLabel.setVisibility(titleVisibility);
        }
        if ((dirtyFlags & 0x34L) != 0x0L) {
            this.progressBar.setVisibility(BindingUtils.convertBoolToVisibility(showProgress));
        }
        // 0x24 covers only the view model and full-rebind bits, so components are reset only when
        // the model changes, and before the items in the same pass.
        if ((dirtyFlags & 0x24L) != 0x0L) {
            BindingUtils.setRecyclerViewComponents(this.itemList, viewModel);
        }
        if ((dirtyFlags & 0x26L) != 0x0L) {
            BindingUtils.setRecyclerViewItems(this.itemList, ObservableArrayList);
        }
    }
    
    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 32L;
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
        // Here the view model is id 2, not 0; ids 0, 1, 3 and 4 are its fields.
        switch (n) {
            default: {
                return false;
            }
            case 4: {
                return this.onChangeLoading((androidx.databinding.ObservableField)o, n2);
            }
            case 3: {
                return this.onChangeStatusText((androidx.databinding.ObservableField)o, n2);
            }
            case 2: {
                return this.onChangeViewModel((HistoryViewModel)o, n2);
            }
            case 1: {
                return this.onChangeItems((androidx.databinding.ObservableList)o, n2);
            }
            case 0: {
                return this.onChangeEmptyVisibility((androidx.databinding.ObservableField)o, n2);
            }
        }
    }
    
    private boolean onChangeEmptyVisibility(final androidx.databinding.ObservableField emptyVisibility, final int n) {
        // Only property id 0 sets the bit; returning true lets the base class schedule a rebind.
        if (n == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }
    
    private boolean onChangeItems(final androidx.databinding.ObservableList items, final int n) {
        if (n == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x2L;
                return true;
            }
        }
        return false;
    }
    
    private boolean onChangeViewModel(final HistoryViewModel historyViewModel, final int n) {
        if (n == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x4L;
                return true;
            }
        }
        return false;
    }
    
    private boolean onChangeStatusText(final androidx.databinding.ObservableField statusText, final int n) {
        if (n == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x8L;
                return true;
            }
        }
        return false;
    }
    
    private boolean onChangeLoading(final androidx.databinding.ObservableField isLoading, final int n) {
        if (n == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x10L;
                return true;
            }
        }
        return false;
    }
    
    @Override
    public final boolean setVariable(int variableId, final Object o) {
        this.setViewModel((HistoryViewModel)o);
        return true;
    }
    
    @Override
    public final void setViewModel(final HistoryViewModel viewModel) {
        // Slot 2 now follows the new model. Bit 4 appears in every field mask (0x25, 0x26, 0x2C,
        // 0x34 and 0x24), so the next pass re-reads all four fields and resets the list
        // components.
        this.updateRegistration(2, viewModel);
        this.viewModel = viewModel;
        synchronized (this) {
            this.dirtyFlags |= 0x4L;
        }
        this.notifyChange();
        this.requestRebind();
    }
}
