/*
 * Keeps a survey screen's header, progress bar, counter, loading spinner, page list and previous,
 * next and submit buttons in step with a SurveyViewModel3 through Android data binding. The
 * constructor maps the inflated views and schedules a full bind. setItem or setVariable attaches
 * the view model, and onFieldChange turns each observed field's change into one bit of
 * mDirtyFlags. executeBindings takes and clears those bits under the lock and refreshes only the
 * views they cover, while button clicks come back through _internalCallbackOnClick, which calls
 * into whatever view model is bound at that moment.
 */
package app.ui.binding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ObservableList;
import androidx.recyclerview.widget.RecyclerView;

import app.survey.SurveyViewModel3;


import androidx.databinding.generated.callback.OnClickListener;

import com.alvatix.isay.R;

import com.fenlevio.core.utils.BindingUtils;

import views.ViewUtils;

/**
 * Also acts as the OnClickListener.Listener behind the three click callbacks, so every button
 * click lands in _internalCallbackOnClick with the id its callback was built with.
 */
public final class SurveyNavigationBinding extends RecyclerBinding implements OnClickListener.Listener {

    /**
     * Extra id-to-slot map for mapBindings: the view with id R.id.button goes to slot 11, which
     * the constructor reads as the button bar.
     */
    public static final SparseIntArray VIEWS_WITH_IDS;

    public final TextView titleView;
    public final ProgressBar progressBar;
    public final TextView counterView;
    public final ProgressBar loadingIndicator;
    public final Button previousButton;
    public final Button nextButton;
    public final Button submitButton;
    /**
     * Click callbacks for next (id 2), submit (id 3) and previous (id 1); they are attached to the
     * buttons only on a full bind, when bit 1024 is set.
     */
    public final OnClickListener mCallback2;
    public final OnClickListener mCallback3;
    public final OnClickListener mCallback1;
    /**
     * Pending-change bits: bits 0 to 9 (values 1 to 512) match registration ids 0 to 9, with bit 1
     * (value 2) for the item itself, and bit 10 (1024) asks for everything. The constructor
     * replaces the initial -1 with 1024. Bits 2048 to 16384 are only ever set on the local copy
     * inside executeBindings.
     */
    public long mDirtyFlags = -1L;

    static {
        VIEWS_WITH_IDS = new SparseIntArray();
        VIEWS_WITH_IDS.put(R.id.button, 11);
    }

    public SurveyNavigationBinding(View view) {
        // mapBindings gathers 12 views under the root into an array, placing those listed in
        // VIEWS_WITH_IDS at their mapped slots; the private constructor then casts each slot.
        this(view, ViewDataBinding.mapBindings(null, view, 12, null, VIEWS_WITH_IDS));
    }

    private SurveyNavigationBinding(View view, Object[] bindings) {
        // Slots 1, 5 and 0 are handed to the superclass constructor as a LinearLayout,
        // RecyclerView and RelativeLayout; later lines reach them as footerLayout, recyclerView
        // and container.
        super(view, (LinearLayout) bindings[1], (RecyclerView) bindings[5], (RelativeLayout) bindings[0]);
        // The button bar is only type-checked here; no field keeps it
        LinearLayout buttonBar = (LinearLayout) bindings[11];

        footerLayout.setTag(null);

        // Slot 10 may be absent from the layout, so it is passed to ViewUtils.bind only when it
        // was found.
        View view1 = (View) bindings[10];
        if (view1 != null) {
            ViewUtils.bind(view1);
        }

        titleView = (TextView) bindings[2];
        titleView.setTag(null);

        progressBar = (ProgressBar) bindings[3];
        progressBar.setTag(null);

        counterView = (TextView) bindings[4];
        counterView.setTag(null);

        loadingIndicator = (ProgressBar) bindings[6];
        loadingIndicator.setTag(null);

        previousButton = (Button) bindings[7];
        previousButton.setTag(null);

        nextButton = (Button) bindings[8];
        nextButton.setTag(null);

        submitButton = (Button) bindings[9];
        submitButton.setTag(null);

        recyclerView.setTag(null);
        container.setTag(null);

        // setRootTag ties the root view to this binding so the binding can be looked up from the
        // view.
        setRootTag(view);
        // The int given to each callback is the case number that _internalCallbackOnClick switches
        // on.
        mCallback2 = new OnClickListener(this, 2);
        mCallback3 = new OnClickListener(this, 3);
        mCallback1 = new OnClickListener(this, 1);
        // Starting with bit 1024 alone makes the first executeBindings refresh every group and
        // attach the listeners and button texts; requestRebind schedules that pass.
        synchronized (this) {
            mDirtyFlags = 1024L;
        }
        requestRebind();
    }

    @Override
    public final void executeBindings() {
        ObservableField loading;
        ObservableField nextEnabled;
        long dirtyFlags;
        ObservableField haveEnabled;
        ObservableList loading1;
        ObservableField loading2;
        ObservableField maxOptions;
        ObservableField loading3;
        ObservableField nextEnabled1;
        Boolean haveEnabled2;
        Boolean previousEnabled1;
        ObservableField loading4;

        // Copying and zeroing the flags under the lock means a field change that arrives while
        // views are being updated sets a fresh bit and gets its own later pass instead of being
        // lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }

        // Each view below is written only under the same mask that computed its value, so a
        // skipped group never pushes one of these defaults to its view.
        boolean isLastPage = false;
        boolean showSubmit = false;
        boolean isFirstPage = false;
        boolean isLoading = false;
        boolean previousEnabled2 = false;
        boolean nextEnabled2 = false;
        int pageProgress = 0;
        String headerText = null;
        String subtitleText = null;
        ObservableList pageItems = null;

        SurveyViewModel3 viewModel = item;
        // 2047 covers bits 0 to 10, so any change to the item, one of its fields or a full bind
        // enters here; each inner mask is 1024 plus 2 plus the bits of the fields it reads.
        // Example: a title change sets bit 8, so with dirtyFlags equal to 8 only the 1034 group
        // rereads title and updates titleView.
        if ((dirtyFlags & 2047L) != 0) {
            if ((dirtyFlags & 1027L) != 0) {
                if (viewModel != null) {
                    haveEnabled = viewModel.submitVisible;
                } else {
                    haveEnabled = null;
                }

                // Moves the observer under id 0 to whatever submitVisible field is current, so
                // after the item changes, changes to the new item's field are followed.
                updateRegistration(0, haveEnabled);

                // safeUnbox turns a null field or null value into false, so with no item bound
                // showSubmit is false and isFirstPage is true.
                showSubmit = ViewDataBinding.safeUnbox(haveEnabled != null ? (Boolean) haveEnabled.get() : null);
                isFirstPage = !showSubmit;
            }

            // Entered for the item, buttonsEnabled, canGoBack or canGoForward bits or a full bind,
            // because both button enabled states depend on buttonsEnabled.
            if ((dirtyFlags & 1414L) != 0) {
                if (viewModel != null) {
                    nextEnabled = viewModel.buttonsEnabled;
                } else {
                    nextEnabled = null;
                }

                updateRegistration(2, nextEnabled);

                // isLastPage holds the buttonsEnabled value, which gates both the previous and
                // next buttons below.
                isLastPage = ViewDataBinding.safeUnbox(nextEnabled != null ? (Boolean) nextEnabled.get() : null);

                // Request the previous/next enabled states only where they can apply
                if ((dirtyFlags & 1158L) != 0) {
                    // 4096 is set only when buttonsEnabled is true, so canGoBack is read and
                    // observed just then; 2048 is checked nowhere, so with buttonsEnabled false
                    // canGoBack is skipped and previousEnabled2 stays false.
                    if (isLastPage) {
                        dirtyFlags |= 4096L;
                    } else {
                        dirtyFlags |= 2048L;
                    }
                }

                // Same split for the next button: 16384 leads to reading canGoForward, while 8192
                // leads to no read and leaves nextEnabled2 false.
                if ((dirtyFlags & 1286L) != 0) {
                    if (isLastPage) {
                        dirtyFlags |= 16384L;
                    } else {
                        dirtyFlags |= 8192L;
                    }
                }
            }

            if ((dirtyFlags & 1034L) != 0) {
                if (viewModel != null) {
                    maxOptions = viewModel.title;
                } else {
                    maxOptions = null;
                }

                updateRegistration(3, maxOptions);

                if (maxOptions != null) {
                    headerText = (String) maxOptions.get();
                }
            }

            // Progress comes from getProgress rather than a field, but it is registered under id 4
            // like the others, so a change to its value sets bit 16.
            if ((dirtyFlags & 1042L) != 0) {
                if (viewModel != null) {
                    loading4 = viewModel.getProgress();
                } else {
                    loading4 = null;
                }

                updateRegistration(4, loading4);

                // A null field or value becomes 0 and is written to the progress bar as such.
                pageProgress = ViewDataBinding.safeUnbox(loading4 != null ? (Integer) loading4.get() : null);
            }

            if ((dirtyFlags & 1058L) != 0) {
                if (viewModel != null) {
                    loading3 = viewModel.counter;
                } else {
                    loading3 = null;
                }

                updateRegistration(5, loading3);

                if (loading3 != null) {
                    subtitleText = (String) loading3.get();
                }
            }

            // The page list is registered under id 6, so changes reported for the list set bit 64,
            // as does swapping the item, and both reach updateRecyclerViewItems below.
            if ((dirtyFlags & 1090L) != 0) {
                if (viewModel != null) {
                    loading1 = viewModel.getItems();
                } else {
                    loading1 = null;
                }

                updateRegistration(6, loading1);
                pageItems = loading1;
            }

            if ((dirtyFlags & 1538L) != 0) {
                if (viewModel != null) {
                    loading = viewModel.loading;
                } else {
                    loading = null;
                }

                updateRegistration(9, loading);

                isLoading = ViewDataBinding.safeUnbox(loading != null ? (Boolean) loading.get() : null);
            }
        }

        // Sits outside the 2047 block but is only reached after the 1158 step above set 4096 in
        // the local copy.
        if ((dirtyFlags & 4096L) != 0) {
            if (viewModel != null) {
                loading2 = viewModel.canGoBack;
            } else {
                loading2 = null;
            }

            updateRegistration(7, loading2);

            if (loading2 != null) {
                previousEnabled1 = (Boolean) loading2.get();
            } else {
                previousEnabled1 = null;
            }

            // A missing canGoBack field or a null value counts as false.
            previousEnabled2 = ViewDataBinding.safeUnbox(previousEnabled1);
        }

        if ((dirtyFlags & 16384L) != 0) {
            if (viewModel != null) {
                nextEnabled1 = viewModel.canGoForward;
            } else {
                nextEnabled1 = null;
            }

            updateRegistration(8, nextEnabled1);

            if (nextEnabled1 != null) {
                haveEnabled2 = (Boolean) nextEnabled1.get();
            } else {
                haveEnabled2 = null;
            }

            nextEnabled2 = ViewDataBinding.safeUnbox(haveEnabled2);
        }

        // Previous is enabled only when buttonsEnabled and canGoBack are both true; for example,
        // buttonsEnabled true with canGoBack null gives false.
        if ((dirtyFlags & 1158L) != 0) {
            previousEnabled2 = isLastPage && previousEnabled2;
        }

        // Likewise, next is enabled only when buttonsEnabled and canGoForward are both true.
        if ((dirtyFlags & 1286L) != 0) {
            nextEnabled2 = isLastPage && nextEnabled2;
        }

        if ((dirtyFlags & 1034L) != 0) {
            TextViewBindingAdapter.setText(titleView, headerText);
        }

        if ((dirtyFlags & 1042L) != 0) {
            progressBar.setProgress(pageProgress);
        }

        if ((dirtyFlags & 1058L) != 0) {
            TextViewBindingAdapter.setText(counterView, subtitleText);
        }

        if ((dirtyFlags & 1538L) != 0) {
            loadingIndicator.setVisibility(BindingUtils.convertBoolToVisibility(isLoading));
        }

        if ((dirtyFlags & 1158L) != 0) {
            previousButton.setEnabled(previousEnabled2);
        }

        // This step depends on bit 1024 alone, so listeners and dynamic button texts are set only
        // on full binds (from the constructor or invalidateAll), never on a single field change.
        if ((dirtyFlags & 1024L) != 0) {
            previousButton.setOnClickListener(mCallback1);
            BindingUtils.setDynamicText(previousButton, "survey_button_previous");
            nextButton.setOnClickListener(mCallback2);
            BindingUtils.setDynamicText(nextButton, "survey_button_next");
            submitButton.setOnClickListener(mCallback3);
            BindingUtils.setDynamicText(submitButton, "survey_button_submit");
        }

        if ((dirtyFlags & 1286L) != 0) {
            nextButton.setEnabled(nextEnabled2);
        }

        // The next and submit buttons get opposite inputs derived from submitVisible, so their
        // visibilities always change together.
        if ((dirtyFlags & 1027L) != 0) {
            nextButton.setVisibility(BindingUtils.convertBoolToVisibility(isFirstPage));
            submitButton.setVisibility(BindingUtils.convertBoolToVisibility(showSubmit));
        }

        // The recycler view receives the item itself, on a new item or a full bind, but not when
        // only one of its fields changes.
        if ((dirtyFlags & 1026L) != 0) {
            BindingUtils.setRecyclerViewComponents(recyclerView, viewModel);
        }

        // The list is passed on even when null, for example after the item is cleared.
        if ((dirtyFlags & 1090L) != 0) {
            BindingUtils.updateRecyclerViewItems(recyclerView, pageItems);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int view, View callbackArg_0) {
        SurveyViewModel3 viewModel;

        // These cases match the OnClickListener ids built in the constructor: 1 is previous, 2 is
        // next and 3 is submit. A click with no item bound does nothing.
        switch (view) {
            // Previous steps back a page here instead of calling a view model method: on page 3 it
            // asks canGoToPage(2); on page 0 it asks about -1.
            case 1:
                if ((viewModel = item) == null) {
                    break;
                }

                ObservableInt pages = viewModel.getCurrentPage();
                int currentIndex = pages.get() - 1;
                // The page changes only when canGoToPage accepts the new index; otherwise the
                // click has no effect.
                if (viewModel.canGoToPage(currentIndex)) {
                    pages.set(currentIndex);
                }
                break;
            // Next and submit are handed straight to the view model's next and submit methods.
            case 2:
                viewModel = item;
                if (viewModel != null) {
                    viewModel.next();
                }
                break;
            case 3:
                viewModel = item;
                if (viewModel != null) {
                    viewModel.submit();
                }
                break;
        }
    }

    /**
     * Sets the flags to 1024 rather than OR-ing it in, because that bit already covers every
     * group, so the dropped field bits lose nothing.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1024L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // Only bits stored in mDirtyFlags count; the derived bits above 1024 exist only in
            // executeBindings' local copy.
            return (mDirtyFlags != 0L);
        }
    }

    /**
     * Called when an observed object changes. field is the id used in updateRegistration and maps
     * to bit 1 << field; for example, id 5 (counter) sets 32. Only observableId 0 marks a bit, so
     * for the item under id 1, only a notification with id 0 sets bit 2. Returning true tells the
     * framework a rebind is needed.
     */
    @Override
    public final boolean onFieldChange(int field, Object value, int observableId) {
        switch (field) {
            case 0:
                ObservableField haveEnabled = (ObservableField) value;
                if (observableId != 0) {
                    break;
                }
                synchronized (this) {
                    mDirtyFlags |= 1L;
                    return true;
                }
            case 1:
                SurveyViewModel3 viewModel = (SurveyViewModel3) value;
                if (observableId != 0) {
                    break;
                }
                synchronized (this) {
                    mDirtyFlags |= 2L;
                    return true;
                }
            case 2:
                ObservableField nextEnabled = (ObservableField) value;
                if (observableId != 0) {
                    break;
                }
                synchronized (this) {
                    mDirtyFlags |= 4L;
                    return true;
                }
            case 3:
                ObservableField maxOptions = (ObservableField) value;
                if (observableId != 0) {
                    break;
                }
                synchronized (this) {
                    mDirtyFlags |= 8L;
                    return true;
                }
            case 4:
                ObservableField pageProgress = (ObservableField) value;
                if (observableId != 0) {
                    break;
                }
                synchronized (this) {
                    mDirtyFlags |= 16L;
                    return true;
                }
            case 5:
                ObservableField subtitleText = (ObservableField) value;
                if (observableId != 0) {
                    break;
                }
                synchronized (this) {
                    mDirtyFlags |= 32L;
                    return true;
                }
            case 6:
                ObservableList pageItems = (ObservableList) value;
                if (observableId != 0) {
                    break;
                }
                synchronized (this) {
                    mDirtyFlags |= 64L;
                    return true;
                }
            case 7:
                ObservableField previousEnabled = (ObservableField) value;
                if (observableId != 0) {
                    break;
                }
                synchronized (this) {
                    mDirtyFlags |= 128L;
                    return true;
                }
            case 8:
                ObservableField nextEnabled2 = (ObservableField) value;
                if (observableId != 0) {
                    break;
                }
                synchronized (this) {
                    mDirtyFlags |= 256L;
                    return true;
                }
            case 9:
                ObservableField loading = (ObservableField) value;
                if (observableId != 0) {
                    break;
                }
                synchronized (this) {
                    mDirtyFlags |= 512L;
                    return true;
                }
        }

        // Reached for an unknown id or a nonzero observableId; no bit is set and no rebind is
        // asked for.
        return false;
    }

    /**
     * Moves registration 1 to the new item, stores it and marks bit 2, which every group mask
     * except the full-bind-only step contains, so the next pass rereads every field of the new
     * item. notifyChange informs observers of this binding, and requestRebind schedules the pass.
     */
    @Override
    public final void setItem(SurveyViewModel3 viewModel) {
        this.updateRegistration(1, viewModel);
        item = viewModel;
        synchronized(this) {
            mDirtyFlags |= 2L;
        }

        notifyChange();
        requestRebind();
    }

    /**
     * variableId is never checked, so a fitting value under any variable id replaces the item.
     */
    @Override
    public final boolean setVariable(int variableId, Object value) {
        // A value that is neither null nor a SurveyViewModel3 is not taken and false is returned.
        // Otherwise the item is set and the method returns true.
        if (value != null && !(value instanceof SurveyViewModel3)) {
            return false;
        }
        this.setItem((SurveyViewModel3) value);
        return true;
    }
}
