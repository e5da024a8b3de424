/*
 * Binds a ProductViewModel to a swipe-to-refresh screen with two RecyclerViews, a loading
 * container, an empty container and two fixed text labels. Nine observable slots are tracked, each
 * with its own bit from 1 to 256 in dirtyFlags, and bit 512 asks for a full rebind. Every mask
 * contains bit 512, and all but the fixed-text mask also contain bit 1. The detail path is a
 * chain: the model's detailState field holds a ProductViewModel2 whose items list feeds
 * componentList. Each link is registered, so a change at any level reaches onFieldChange.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.survey.ProductViewModel;
import app.survey.ProductViewModel2;

import com.fenlevio.core.utils.BindingUtils;

public final class ProductListBinding extends androidx.databinding.ViewDataBinding {

    /**
     * Read once per pass. A null model leaves every flag false and gives both lists null data and
     * a null detail object.
     */
    public ProductViewModel viewModel;
    public final RecyclerView componentList;
    public final RecyclerView itemList;
    public final SwipeRefreshLayout refreshLayout;
    /**
     * Bits are 1 model, 2 errorVisible, 4 listVisible, 8 detail object, 16 items, 32 detailState,
     * 64 detail items, 128 contentVisible, 256 loading and 512 full rebind.
     */
    public long dirtyFlags;
    public final RelativeLayout loadingContainer;
    public final TextView errorLabel;
    public final RelativeLayout emptyContainer;
    public final TextView emptyLabel;
    public final TaggedAdapter refreshListener;

    public ProductListBinding(View root) {
        // Eight slots: 0 root, 1 componentList, 2 refreshLayout, 3 itemList, 4 loading container,
        // 5 error label, 6 empty container, 7 empty label.
        this(root, androidx.databinding.ViewDataBinding.mapBindings(null, root, 8, null, null));
    }

    // The bound views are looked up once and handed to the real constructor.
    private ProductListBinding(View root, Object[] bindings) {
        // Reserves nine observable slots, ids 0 to 8, one for each onChange handler.
        super(null, root, 9);
        this.componentList = (RecyclerView) bindings[1];
        this.itemList = (RecyclerView) bindings[3];
        this.refreshLayout = (SwipeRefreshLayout) bindings[2];

        // This is replaced by 512 below before requestRebind() runs, so the first pass starts with only the
        // first-bind bit pending.
        this.dirtyFlags = -1L;

        ((LinearLayout) bindings[0]).setTag(null);

        this.loadingContainer = (RelativeLayout) bindings[4];
        this.loadingContainer.setTag(null);

        this.errorLabel = (TextView) bindings[5];
        this.errorLabel.setTag(null);

        this.emptyContainer = (RelativeLayout) bindings[6];
        this.emptyContainer.setTag(null);

        this.emptyLabel = (TextView) bindings[7];
        this.emptyLabel.setTag(null);

        this.componentList.setTag(null);
        this.itemList.setTag(null);
        this.refreshLayout.setTag(null);

        this.setRootTag(root);
        // Built once and held in a final field, then attached to refreshLayout only during a
        // full-rebind pass.
        this.refreshListener = new TaggedAdapter(this, 8);

        synchronized (this) {
            dirtyFlags = 512;
        }
        this.requestRebind();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;

        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        ProductViewModel viewModel = this.viewModel;

        boolean hasProductKey = false;
        boolean appProductKey = false;
        androidx.databinding.ObservableArrayList emptyComponent = null;
        ProductViewModel2 con = null;
        androidx.databinding.ObservableArrayList appKey = null;

        boolean visible = false;
        boolean refreshVisible = false;

        // 1023 is all ten bits; with none set, the whole read phase is skipped.
        if ((dirtyFlags & 1023) != 0) {

            if ((dirtyFlags & 515) != 0) {

                androidx.databinding.ObservableField errorVisible;
                if (viewModel != null) {
                    errorVisible = viewModel.errorVisible;
                } else {
                    errorVisible = null;
                }
                this.updateRegistration(1, errorVisible);
                // A missing model, field or value reads as false. The value held in hasProductKey
                // sets loadingContainer's visibility below.
                hasProductKey = androidx.databinding.ViewDataBinding.safeUnbox(errorVisible != null ? (Boolean) errorVisible.get() : null);
            }
            if ((dirtyFlags & 517) != 0) {

                androidx.databinding.ObservableField listVisible;
                if (viewModel != null) {
                    listVisible = viewModel.listVisible;
                } else {
                    listVisible = null;
                }
                this.updateRegistration(2, listVisible);
                appProductKey = androidx.databinding.ViewDataBinding.safeUnbox(listVisible != null ? (Boolean) listVisible.get() : null);
            }
            if ((dirtyFlags & 529) != 0) {

                if (viewModel != null) {
                    emptyComponent = viewModel.items;
                }
                this.updateRegistration(4, emptyComponent);
            }
            // 617 is 512 + 64 + 32 + 8 + 1, so the chain is walked again when the model,
            // detailState, the detail object or its items change.
            if ((dirtyFlags & 617) != 0) {

                androidx.databinding.ObservableField productListProductKey;
                if (viewModel != null) {
                    productListProductKey = viewModel.detailState;
                } else {
                    productListProductKey = null;
                }
                // Each link is registered right after it is read. When detailState switches to
                // another ProductViewModel2, slot 3 moves to the new object and slot 6 to its
                // items list. A null at any link registers null for the rest of the chain.
                this.updateRegistration(5, productListProductKey);

                if (productListProductKey != null) {
                    con = (ProductViewModel2) productListProductKey.get();
                }
                this.updateRegistration(3, con);

                if (con != null) {
                    appKey = con.items;
                }
                this.updateRegistration(6, appKey);
            }
            if ((dirtyFlags & 641) != 0) {

                androidx.databinding.ObservableField emptyVisible;
                if (viewModel != null) {
                    emptyVisible = viewModel.contentVisible;
                } else {
                    emptyVisible = null;
                }
                this.updateRegistration(7, emptyVisible);
                // contentVisible ends up in refreshVisible, which sets emptyContainer's
                // visibility.
                refreshVisible = androidx.databinding.ViewDataBinding.safeUnbox(emptyVisible != null ? (Boolean) emptyVisible.get() : null);
            }
            if ((dirtyFlags & 769) != 0) {

                androidx.databinding.ObservableField isLoading;
                if (viewModel != null) {
                    isLoading = viewModel.loading;
                } else {
                    isLoading = null;
                }
                this.updateRegistration(8, isLoading);
                visible = androidx.databinding.ViewDataBinding.safeUnbox(isLoading != null ? (Boolean) isLoading.get() : null);
            }
        }
        if ((dirtyFlags & 515) != 0) {

            this.loadingContainer.setVisibility(BindingUtils.convertBoolToVisibility(hasProductKey));
        }
        // Bit 512 alone selects this branch, so the fixed text keys and the refresh listener are
        // applied only on the first pass and after invalidateAll.
        if ((dirtyFlags & 512) != 0) {

            BindingUtils.setDynamicText(this.errorLabel, "general_error_label_general");
            BindingUtils.setDynamicText(this.emptyLabel, "products_error_nodata");
            this.refreshLayout.setOnRefreshListener(this.refreshListener);
        }
        if ((dirtyFlags & 641) != 0) {

            this.emptyContainer.setVisibility(BindingUtils.convertBoolToVisibility(refreshVisible));
        }
        // Example: a detailState change sets 32. Both 32 & 553 and 32 & 617 are nonzero, so
        // componentList gets the new detail object and its items. A change inside the detail items
        // sets only 64, and 64 & 553 is zero, so only setRecyclerViewItems runs.
        if ((dirtyFlags & 553) != 0) {

            BindingUtils.setRecyclerViewComponents(this.componentList, con);
        }
        if ((dirtyFlags & 617) != 0) {

            BindingUtils.setRecyclerViewItems(this.componentList, appKey);
        }
        if ((dirtyFlags & 517) != 0) {

            this.itemList.setVisibility(BindingUtils.convertBoolToVisibility(appProductKey));
        }
        if ((dirtyFlags & 529) != 0) {

            // itemList takes the model's own items list, while componentList above takes the
            // detail object's list.
            BindingUtils.setRecyclerViewItems(this.itemList, emptyComponent);
        }
        if ((dirtyFlags & 769) != 0) {

            // The loading value drives the refresh indicator directly.
            this.refreshLayout.setRefreshing(visible);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 512L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean onFieldChange(int i, Object iObject, int i1) {
        // Ids match the updateRegistration calls. Ids 3 and 6 are the detail object and its list,
        // registered during the chain walk; any other id returns false.
        switch (i) {
            case 0:
                return onChangeViewModel((ProductViewModel) iObject, i1);
            case 1:
                return onChangeErrorVisible((androidx.databinding.ObservableField) iObject, i1);
            case 2:
                return onChangeListVisible((androidx.databinding.ObservableField) iObject, i1);
            case 3:
                return onChangeDetail((ProductViewModel2) iObject, i1);
            case 4:
                return onChangeItems((androidx.databinding.ObservableList) iObject, i1);
            case 5:
                return onChangeDetailState((androidx.databinding.ObservableField) iObject, i1);
            case 6:
                return onChangeDetailItems((androidx.databinding.ObservableList) iObject, i1);
            case 7:
                return onChangeEmptyVisible((androidx.databinding.ObservableField) iObject, i1);
            case 8:
                return onChangeLoading((androidx.databinding.ObservableField) iObject, i1);
        }
        return false;
    }

    private boolean onChangeViewModel(ProductViewModel object, int i) {
        // Only property id 0 sets the bit. The flag is set under the lock, and true is returned
        // afterwards so the base class schedules a rebind.
        if (i == 0) {
            synchronized (this) {
                dirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeErrorVisible(androidx.databinding.ObservableField object, int i) {
        if (i == 0) {
            synchronized (this) {
                dirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeListVisible(androidx.databinding.ObservableField object, int i) {
        if (i == 0) {
            synchronized (this) {
                dirtyFlags |= 4;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeDetail(ProductViewModel2 object, int i) {
        if (i == 0) {
            synchronized (this) {
                dirtyFlags |= 8;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeItems(androidx.databinding.ObservableList object, int i) {
        if (i == 0) {
            synchronized (this) {
                dirtyFlags |= 16;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeDetailState(androidx.databinding.ObservableField object, int i) {
        if (i == 0) {
            synchronized (this) {
                dirtyFlags |= 32;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeDetailItems(androidx.databinding.ObservableList object, int i) {
        if (i == 0) {
            synchronized (this) {
                dirtyFlags |= 64;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeEmptyVisible(androidx.databinding.ObservableField object, int i) {
        if (i == 0) {
            synchronized (this) {
                dirtyFlags |= 128;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeLoading(androidx.databinding.ObservableField object, int i) {
        if (i == 0) {
            synchronized (this) {
                dirtyFlags |= 256;
            }
            return true;
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object iObject) {
        this.setViewModel((ProductViewModel) iObject);
        return true;
    }

    public final void setViewModel(ProductViewModel viewModel2) {
        // Slot 0 moves to the new model. Bit 1 is in every read mask, so the next pass re-reads
        // all six paths and re-registers slots 1 to 8 against the new model.
        updateRegistration(0, viewModel2);

        this.viewModel = viewModel2;
        synchronized (this) {
            dirtyFlags |= 1;
        }
        this.notifyChange();
        this.requestRebind();
    }
}
