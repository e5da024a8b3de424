/*
 * Binds a survey page layout to a SurveyViewModel3: a title, a progress bar and label, a loading
 * indicator, a RecyclerView of items and previous, next and submit buttons. Ten observable sources
 * are registered under local ids 0 to 9, and each maps to one bit of dirtyFlags: 1 last-page flag,
 * 2 view model, 4 buttons-enabled, 8 title, 16 progress, 32 progress label, 64 items, 128
 * can-go-back, 256 can-advance and 512 loading. Bit 1024 requests a full refresh. executeBindings
 * takes those bits, reads only the values whose masks they touch and updates the matching views.
 * The previous and next buttons' enabled state combines the shared buttons-enabled flag with a
 * per-button flag, and clicks come back through _internalCallbackOnClick to the view model.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ObservableList;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.survey.SurveyViewModel3;


import com.fenlevio.core.utils.BindingUtils;

import androidx.databinding.generated.callback.OnClickListener;

import views.ViewUtils;

public final class SurveyBinding extends RecyclerBinding implements OnClickListener.Listener {
    /**
     * Shown or hidden from the view model's loading flag through
     * BindingUtils.convertBoolToVisibility.
     */
    public final ProgressBar loadingIndicator;
    public long dirtyFlags;
    /**
     * Maps view ids without binding tags to slots of the mapBindings array; filled in the static
     * block.
     */
    public static final SparseIntArray viewsWithIds;
    public final TextView titleText;
    public final ProgressBar progressBar;
    public final TextView progressText;
    public final Button previousButton;
    public final Button nextButton;
    public final Button submitButton;
    /**
     * The three click listeners carry ids 2, 3 and 1, which _internalCallbackOnClick uses to tell
     * the buttons apart.
     */
    public final OnClickListener nextClickListener;
    public final OnClickListener submitClickListener;
    public final OnClickListener previousClickListener;

    public SurveyBinding(View view) {
        // Twelve slots: the tagged views plus slot 11, which viewsWithIds assigns to the untagged
        // view with id button.
        this(view, ViewDataBinding.mapBindings(null, view, 12, null, viewsWithIds));
    }

    private SurveyBinding(View view, Object[] viewsFromTags) {
        // Slots 0, 1 and 5 are handed to RecyclerBinding; the fields it exposes (container,
        // recyclerView, footerLayout) are cleared of tags further down.
        super(view, (LinearLayout) viewsFromTags[1], (RecyclerView) viewsFromTags[5], (RelativeLayout) viewsFromTags[0]);
        this.dirtyFlags = -1;
        this.container.setTag(null);
        // Slot 10 is an included view that is handed to ViewUtils.bind rather than kept in a
        // field, and it may be absent.
        Object objectView = viewsFromTags[10];
        if (objectView != null) {
            ViewUtils.bind((View) objectView);
        }
        TextView title = (TextView) viewsFromTags[2];
        this.titleText = title;
        title.setTag(null);
        ProgressBar progress = (ProgressBar) viewsFromTags[3];
        this.progressBar = progress;
        progress.setTag(null);
        TextView progressLabel = (TextView) viewsFromTags[4];
        this.progressText = progressLabel;
        progressLabel.setTag(null);
        ProgressBar loading = (ProgressBar) viewsFromTags[6];
        this.loadingIndicator = loading;
        loading.setTag(null);
        Button previous = (Button) viewsFromTags[7];
        this.previousButton = previous;
        previous.setTag(null);
        Button next = (Button) viewsFromTags[8];
        this.nextButton = next;
        next.setTag(null);
        Button submit = (Button) viewsFromTags[9];
        this.submitButton = submit;
        submit.setTag(null);
        this.recyclerView.setTag(null);
        this.footerLayout.setTag(null);
        setRootTag(view);
        // The listeners must exist before the first rebind runs, because the bit-1024 pass of
        // executeBindings attaches them to the buttons.
        this.nextClickListener = new OnClickListener(this, 2);
        this.submitClickListener = new OnClickListener(this, 3);
        this.previousClickListener = new OnClickListener(this, 1);
        synchronized(this) {
            // Bit 1024 alone makes the first pass write every value plus the listeners and the
            // static button texts.
            this.dirtyFlags = 1024L;
        }
        this.requestRebind();
    }

    @Override
    public final void setItem(SurveyViewModel3 surveyViewModel) {
        // Registering under local id 1 sends the view model's whole-object change notifications to
        // onChangeItem, which sets bit 2.
        this.updateRegistration(1, surveyViewModel);
        this.item = surveyViewModel;
        synchronized(this) {
            this.dirtyFlags |= 2L;
        }

        this.notifyChange();
        this.requestRebind();
    }

    @Override
    public final boolean setVariable(int variableId, Object obj) {
        // Any object that is not a SurveyViewModel3 belongs to another variable and is not handled here.
        if (obj != null && !(obj instanceof SurveyViewModel3)) {
            return false;
        }
        // A null object passes the check above and clears the bound view model; the next pass then
        // writes null texts, zero progress and false flags.
        this.setItem((SurveyViewModel3) obj);
        return true;
    }

    @Override
    public final void executeBindings() {
        long flags;
        // Taking and clearing the bits under the lock keeps changes flagged during this pass for
        // the next one.
        synchronized(this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        SurveyViewModel3 surveyViewModel = this.item;
        boolean isLastPage;
        boolean nextVisible;
        boolean buttonsEnabled;
        String title;
        int progress;
        String progressLabel;
        ObservableArrayList items;
        boolean isLoading;
        // 2047 covers bits 1 through 1024. Bits 2048 and above are never stored in dirtyFlags and
        // appear only in this local copy.
        if ((2047 & flags) != 0L)
        {
            // 1027 is bits 1, 2 and 1024. The same mask gates the visibility of next and submit
            // below, which are opposite: the last page shows submit and hides next.
            if ((flags & 1027) != 0L)
            {
                ObservableField lastPageField;
                if (surveyViewModel != null)
                {
                    lastPageField = surveyViewModel.isLastPage();
                }
                else
                {
                    lastPageField = null;
                }
                // Registration follows whichever field the view model currently returns, so
                // replacing the view model moves the observer with it.
                this.updateRegistration(0, lastPageField);
                isLastPage = ViewDataBinding.safeUnbox(lastPageField != null ? (Boolean) lastPageField.get() : null);
                nextVisible = !isLastPage;
            } else {
                isLastPage = false;
                nextVisible = false;
            }
            // 1414 is bits 2, 4, 128, 256 and 1024, which covers every change that can affect
            // either navigation button's enabled state. The shared flag is therefore read whenever
            // one of those buttons needs recomputing.
            if ((flags & 1414) != 0L)
            {
                ObservableField buttonsEnabledField;
                if (surveyViewModel != null)
                {
                    buttonsEnabledField = surveyViewModel.buttonsEnabled;
                }
                else
                {
                    buttonsEnabledField = null;
                }
                this.updateRegistration(2, buttonsEnabledField);
                buttonsEnabled = ViewDataBinding.safeUnbox(buttonsEnabledField != null ? (Boolean) buttonsEnabledField.get() : null);

                // Mark which of the dependent button states still has to be read.
                if ((flags & 1158) != 0L)
                {
                    // 1158 (bits 2, 4, 128, 1024) concerns the previous button and 1286 (bits 2,
                    // 4, 256, 1024) the next button. When buttons are enabled, bit 4096 or 16384
                    // asks for the per-button flag to be read; otherwise 2048 or 8192 leaves it
                    // unread. Example: flags 4 with buttons enabled becomes 4 | 4096 | 16384, so
                    // both per-button flags are read.
                    flags |= buttonsEnabled ? 4096L : 2048L;
                }
                if ((flags & 1286) != 0L)
                {
                    flags |= buttonsEnabled ? 16384L : 8192L;
                }
            } else {
                buttonsEnabled = false;
            }
            if ((flags & 1034) != 0L)
            {
                ObservableField titleField;
                if (surveyViewModel != null)
                {
                    titleField = surveyViewModel.title;
                }
                else
                {
                    titleField = null;
                }
                this.updateRegistration(3, titleField);
                if (titleField != null)
                {
                    title = (String) titleField.get();
                }
                else
                {
                    title = null;
                }
            } else {
                title = null;
            }
            if ((flags & 1042) != 0L)
            {
                ObservableField progressField;
                if (surveyViewModel != null)
                {
                    progressField = surveyViewModel.getProgress();
                }
                else
                {
                    progressField = null;
                }
                this.updateRegistration(4, progressField);
                // safeUnbox maps a null Integer to 0, so with no view model the bar shows zero
                // progress.
                progress = ViewDataBinding.safeUnbox(progressField != null ? (Integer) progressField.get() : null);
            } else {
                progress = 0;
            }
            if ((flags & 1058) != 0L)
            {
                ObservableField progressLabelField;
                if (surveyViewModel != null)
                {
                    progressLabelField = surveyViewModel.progressLabel;
                }
                else
                {
                    progressLabelField = null;
                }
                this.updateRegistration(5, progressLabelField);
                if (progressLabelField != null)
                {
                    progressLabel = (String) progressLabelField.get();
                }
                else
                {
                    progressLabel = null;
                }
            } else {
                progressLabel = null;
            }
            if ((flags & 1090) != 0L)
            {
                if (surveyViewModel != null)
                {
                    items = surveyViewModel.getItems();
                }
                else
                {
                    items = null;
                }
                // The list itself is registered, so changes reported for it under property id 0
                // set bit 64 and push the items into the RecyclerView again.
                this.updateRegistration(6, items);
            } else {
                items = null;
            }
            if ((flags & 1538) != 0L)
            {
                ObservableField loadingField;
                if (surveyViewModel != null)
                {
                    loadingField = surveyViewModel.isLoading();
                }
                else
                {
                    loadingField = null;
                }
                this.updateRegistration(9, loadingField);
                isLoading = ViewDataBinding.safeUnbox(loadingField != null ? (Boolean) loadingField.get() : null);
            } else {
                isLoading = false;
            }
        }
        else
        {
            buttonsEnabled = false;
            title = null;
            isLastPage = false;
            progress = 0;
            progressLabel = null;
            items = null;
            isLoading = false;
            nextVisible = false;
        }

        boolean canGoBack = false;
        // Read only when bit 4096 was added above, that is when the shared flag is true; otherwise
        // canGoBack keeps its default of false.
        if ((4096L & flags) != 0L)
        {
            ObservableField canGoBackField;
            if (surveyViewModel != null)
            {
                canGoBackField = surveyViewModel.canGoBack;
            }
            else
            {
                canGoBackField = null;
            }
            this.updateRegistration(7, canGoBackField);
            canGoBack = ViewDataBinding.safeUnbox(canGoBackField != null ? (Boolean) canGoBackField.get() : null);
        }

        boolean canAdvance = false;
        if ((16384L & flags) != 0L)
        {
            ObservableField canAdvanceField;
            if (surveyViewModel != null)
            {
                canAdvanceField = surveyViewModel.canAdvance;
            }
            else
            {
                canAdvanceField = null;
            }
            this.updateRegistration(8, canAdvanceField);
            canAdvance = ViewDataBinding.safeUnbox(canAdvanceField != null ? (Boolean) canAdvanceField.get() : null);
        }

        long previousEnabledDirty = flags & 1158;
        // Example: flags 128 with buttons enabled gains bit 4096, so the previous button takes
        // canGoBack. With buttons disabled, the button is forced to false without reading the
        // per-button flag.
        if (previousEnabledDirty == 0L || !buttonsEnabled)
        {
            canGoBack = false;
        }

        long nextEnabledDirty = flags & 1286;
        // Same rule for the next button: it is enabled only when its bits are dirty, the shared
        // flag is true and canAdvance is true.
        boolean nextEnabled = nextEnabledDirty != 0L && buttonsEnabled ? canAdvance : false;

        if ((flags & 1034) != 0L)
        {
            TextViewBindingAdapter.setText(this.titleText, title);
        }

        if ((flags & 1042) != 0L)
        {
            this.progressBar.setProgress(progress);
        }

        if ((flags & 1058) != 0L)
        {
            TextViewBindingAdapter.setText(this.progressText, progressLabel);
        }

        if ((flags & 1538) != 0L)
        {
            this.loadingIndicator.setVisibility(BindingUtils.convertBoolToVisibility(isLoading));
        }

        if (previousEnabledDirty != 0L)
        {
            this.previousButton.setEnabled(canGoBack);
        }

        // Bit 1024 comes only from the constructor or invalidateAll, so listeners and static
        // button texts are written once per full refresh and not on every change.
        if ((flags & 1024) != 0L)
        {
            this.previousButton.setOnClickListener(this.previousClickListener);
            BindingUtils.setDynamicText(this.previousButton, "survey_button_previous");
            this.nextButton.setOnClickListener(this.nextClickListener);
            BindingUtils.setDynamicText(this.nextButton, "survey_button_next");
            this.submitButton.setOnClickListener(this.submitClickListener);
            BindingUtils.setDynamicText(this.submitButton, "survey_button_submit");
        }

        if (nextEnabledDirty != 0L)
        {
            this.nextButton.setEnabled(nextEnabled);
        }

        if ((flags & 1027) != 0L)
        {
            this.nextButton.setVisibility(BindingUtils.convertBoolToVisibility(nextVisible));
            this.submitButton.setVisibility(BindingUtils.convertBoolToVisibility(isLastPage));
        }

        // 1026 is bits 2 and 1024, so the RecyclerView is set up again only when the view model
        // itself changes or a full refresh runs. The 1090 check below just pushes the item list.
        if ((flags & 1026) != 0L)
        {
            BindingUtils.setRecyclerViewComponents(this.recyclerView, surveyViewModel);
        }

        if ((flags & 1090) != 0L)
        {
            BindingUtils.updateRecyclerViewItems(this.recyclerView, items);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Every mask tested against the stored bits contains 1024, so any bits pending before
            // this call are covered by the full refresh.
            dirtyFlags = 1024L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Cases 0 to 9 are the local ids passed to updateRegistration in executeBindings and
        // setItem. Each handler sets the bit for its source only when the property id is 0.
        switch(localFieldId) {
            case 0:
                return this.onChangeIsLastPage((ObservableField) object, fieldId);
            case 1:
                return this.onChangeItem((SurveyViewModel3) object, fieldId);
            case 2:
                return this.onChangeButtonsEnabled((ObservableField) object, fieldId);
            case 3:
                return this.onChangeTitle((ObservableField) object, fieldId);
            case 4:
                return this.onChangeProgress((ObservableField) object, fieldId);
            case 5:
                return this.onChangeProgressLabel((ObservableField) object, fieldId);
            case 6:
                return this.onChangeItems((ObservableList) object, fieldId);
            case 7:
                return this.onChangeCanGoBack((ObservableField) object, fieldId);
            case 8:
                return this.onChangeCanAdvance((ObservableField) object, fieldId);
            case 9:
                return this.onChangeIsLoading((ObservableField) object, fieldId);
        }
        return false;
    }

    private boolean onChangeIsLastPage(ObservableField field, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.dirtyFlags |= 1L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeItem(SurveyViewModel3 surveyViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.dirtyFlags |= 2L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeButtonsEnabled(ObservableField field, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.dirtyFlags |= 4L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeTitle(ObservableField field, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.dirtyFlags |= 8L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeProgress(ObservableField field, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.dirtyFlags |= 16L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeProgressLabel(ObservableField field, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.dirtyFlags |= 32L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeItems(ObservableList list, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.dirtyFlags |= 64L;
                return true;
            }
        }
        return false;
    }

    /**
     * The can-go-back and can-advance bits take effect only through masks 1158 and 1286, which
     * recompute the previous or next button's enabled state.
     */
    private boolean onChangeCanGoBack(ObservableField field, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.dirtyFlags |= 128L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeCanAdvance(ObservableField field, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.dirtyFlags |= 256L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeIsLoading(ObservableField field, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.dirtyFlags |= 512L;
                return true;
            }
        }
        return false;
    }

    @Override
    public final void _internalCallbackOnClick(int n, View callbackArg_0) {
        // Ids match those given to the OnClickListener instances in the constructor. With no view
        // model bound, a click does nothing.
        if (n != 1) {
            if (n != 2) {
                if (n == 3) {
                    SurveyViewModel3 surveyViewModel = this.item;
                    if (surveyViewModel != null) {
                        surveyViewModel.onSubmit();
                    }
                }
            } else {
                SurveyViewModel3 surveyViewModel = this.item;
                if (surveyViewModel != null) {
                    surveyViewModel.onNext();
                }
            }
        } else {
            SurveyViewModel3 surveyViewModel = this.item;
            if (surveyViewModel != null) {
                // Step back one page if the view model allows it.
                ObservableInt currentPage = surveyViewModel.getCurrentPage();
                // Example: on page 3 the target is 2, and the page moves only if isValidPage(2)
                // returns true. The new value is written straight into the view model's
                // ObservableInt.
                int previousPage = currentPage.get() - 1;
                if (surveyViewModel.isValidPage(previousPage)) {
                    currentPage.set(previousPage);
                }
            }
        }
    }

    static {
        // Maps the untagged view with id button to slot 11 of the mapBindings array; no field
        // keeps that slot.
        SparseIntArray ids = new SparseIntArray();
        viewsWithIds = ids;
        ids.put(com.alvatix.isay.R.id.button, 11);
    }
}
