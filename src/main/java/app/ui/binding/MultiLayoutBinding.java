/*
 * One binding class drives five survey item layouts, and layoutIndex picks the views, the object
 * slots and the dirty bits. Index 0 is a clickable chip, 1 a question with a list, 2 a dynamic
 * grid, 3 a matrix view and 4 an HTML item. The mapping constructor wires the views and requests a
 * full pass. setVariable hands the bound object to a per-layout setter, which stores it, registers
 * it as an observable and sets its bit. onFieldChange sets the bit of whichever registered
 * observable changed, and executeBindings takes and clears all bits under the lock, rereads only
 * the affected observables and pushes their values into the views through BindingUtils.
 */
package app.ui.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.survey.ChipItem;
import app.survey.DynamicMatrixQuestion;
import app.survey.DynamicQuestionItem;
import app.survey.Navigator;
import app.survey.MatrixQuestion;
import app.survey.ProductViewModel2;
import app.survey.SurveyHtmlItemViewModel;

import watchers.PasswordTextWatcher;
import androidx.databinding.generated.callback.OnClickListener;

import com.fenlevio.core.entity.domain.ProductTypeWrapper;
import com.fenlevio.core.entity.domain.SurveyQuestion;
import com.fenlevio.core.ui.widget.MatrixView;
import com.fenlevio.core.utils.BindingUtils;

import java.util.Map;

/**
 * Binding shared by several survey item layouts; the layout index selects which views are bound
 * and what the two object slots hold.
 */
public final class MultiLayoutBinding extends ViewDataBinding implements OnClickListener.Listener {
    /**
     * Selects the branch in every switch of this class. Index 0 reaches the constructor's default
     * case, and index 4 reaches the default case of every other switch.
     */
    public int layoutIndex;
    /**
     * Bit 1 << n marks local field id n as changed, and the next bit up (8, or 16 for layout 3)
     * means invalidate all. Outside the constructor it is read and written under the lock on this
     * object.
     */
    public long dirtyFlags;
    /**
     * Text view that every layout fills: chip name, question title, grid question text, matrix
     * title or HTML description. In layout 0 it is also the click target.
     */
    public TextView titleView;
    // Index 0: click handler; 1-3: view model; 4: WebView
    public Object secondaryObject;
    // Index 0 and 4: view model; 1-2: RecyclerView; 3: MatrixView
    public Object primaryObject;

    /**
     * Stores the given RecyclerView without mapping views or setting any bit, so nothing is bound
     * until a setter or invalidateAll requests a pass.
     */
    public MultiLayoutBinding(View root, RecyclerView recyclerView, int layoutIndex) {
        super(null, root, 3);
        this.layoutIndex = layoutIndex;
        this.primaryObject = recyclerView;
    }

    public MultiLayoutBinding(View root, int layoutIndex) {
        // Layout 3 observes four local fields (answers, title, the matrix itself, question) and
        // the others observe three, so the observer slots number 4 or 3.
        super(null, root, layoutIndex == 3 ? 4 : 3);
        this.layoutIndex = layoutIndex;

        switch (layoutIndex) {
            case 1: {
                // Three slots come back: a LinearLayout at 0, the title TextView at 1 and the list
                // at 2.
                final Object[] bindings = mapBindings(null, root, 3, null, null);
                this.primaryObject = (RecyclerView) bindings[2];
                // -1 marks every bit pending while views are wired. It is replaced by the
                // invalidate-all bit before requestRebind() is called.
                dirtyFlags = -1L;
                ((LinearLayout) bindings[0]).setTag(null);
                this.titleView = (TextView) bindings[1];
                this.titleView.setTag(null);
                ((RecyclerView) this.primaryObject).setTag(null);
                // setRootTag lets the binding be looked up again from its root view.
                setRootTag(root);
                // invalidate all
                synchronized (this) {
                    // 8 is the invalidate-all bit for a three-field layout, so the first pass runs
                    // every branch of the matching executeBindings case.
                    dirtyFlags = 8;
                }
                requestRebind();
            }
            return;

            case 2: {
                final Object[] bindings = mapBindings(null, root, 3, null, null);
                this.primaryObject = (RecyclerView) bindings[2];
                dirtyFlags = -1L;
                ((LinearLayout) bindings[0]).setTag(null);
                this.titleView = (TextView) bindings[1];
                this.titleView.setTag(null);
                ((RecyclerView) this.primaryObject).setTag(null);
                setRootTag(root);
                // invalidate all
                synchronized (this) {
                    dirtyFlags = 8;
                }
                requestRebind();
            }
            return;

            case 3: {
                final Object[] bindings = mapBindings(null, root, 3, null, null);
                MatrixView matrixList = (MatrixView) bindings[2];
                this.primaryObject = matrixList;
                dirtyFlags = -1L;
                matrixList.setTag(null);
                ((LinearLayout) bindings[0]).setTag(null);
                this.titleView = (TextView) bindings[1];
                this.titleView.setTag(null);
                setRootTag(root);
                // invalidate all
                synchronized (this) {
                    // 16 rather than 8, because bits 0x1 to 0x8 are taken by layout 3's four local
                    // fields.
                    dirtyFlags = 16;
                }
                requestRebind();
            }
            return;

            case 4: {
                final Object[] bindings = mapBindings(null, root, 3, null, null);
                dirtyFlags = -1L;
                ((LinearLayout) bindings[0]).setTag(null);
                this.titleView = (TextView) bindings[1];
                this.titleView.setTag(null);
                // Layout 4 keeps the WebView in secondaryObject because primaryObject will hold
                // the HTML view model.
                WebView htmlBox = (WebView) bindings[2];
                this.secondaryObject = htmlBox;
                htmlBox.setTag(null);
                setRootTag(root);
                // invalidate all
                synchronized (this) {
                    dirtyFlags = 8;
                }
                requestRebind();
            }
            return;

            default: {
                // Only one view is mapped here: the chip's text view, at slot 0.
                final Object[] bindings = mapBindings(null, root, 1, null, null);
                dirtyFlags = -1L;
                this.titleView = (TextView) bindings[0];
                this.titleView.setTag(null);
                setRootTag(root);

                // Click listener with source id 1. Its clicks reach _internalCallbackOnClick, and
                // executeBindings attaches it to the title view on an invalidate-all pass.
                this.secondaryObject = new OnClickListener(this, 1);

                // invalidate all
                synchronized (this) {
                    dirtyFlags = 8;
                }
                requestRebind();
            }
        }
    }

    /**
     * Ignores sourceId and the clicked view and relies on primaryObject holding the chip, as
     * setChipItem arranges for layout 0. Example: a chip at position 2 emits ProductTypeWrapper(2)
     * on the state subject, then sets the selected id to 2.
     */
    @Override
    public void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // Does nothing until a chip item is set. A chipListener target that is not a
        // ProductViewModel2 throws ClassCastException.
        final ChipItem chipItem = (ChipItem) primaryObject;
        if (chipItem != null) {
            // pass the chip's position to the product view model as the selected product type
            PasswordTextWatcher chipListener = chipItem.getListener();
            int position = chipItem.getPosition();
            ProductViewModel2 productViewModel = (ProductViewModel2) chipListener.getOwner();
            productViewModel.getStateSubject().onNext(new ProductTypeWrapper(position));
            productViewModel.setSelectedId(position);
        }
    }

    /**
     * The flags are copied and cleared under the lock before any view is touched, so a change that
     * arrives mid-pass sets a fresh bit and leads to another pass instead of being lost. Each case
     * first reads the observables whose bits are set, re-registering them under their local ids,
     * and then updates only the views whose mask matches.
     */
    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        switch (layoutIndex) {
            case 0: {
                ChipItem chipItem = (ChipItem) this.primaryObject;
                Integer chipIcon = null;
                int androidxDatabindingViewDataBindingSafeUnboxChipIcon = 0;
                ObservableField chipIconGet = null;
                String chipNameGet = null;
                ObservableField chipName = null;

                // 0xf is the union of every bit this layout uses. When none is set, no observable
                // is read.
                if ((dirtyFlags & 0xfL) != 0) {

                    // 0xb = 0x8 | 0x2 | 0x1: the name is reread on invalidate-all, on a new chip
                    // (0x2) or on a name change (0x1).
                    if ((dirtyFlags & 0xbL) != 0) {

                        if (chipItem != null) {
                            // read chipItem.chipName
                            chipName = chipItem.chipName;
                        }

                        // With no chip this registers null, which drops the observer held under id
                        // 0, so an old chip's name no longer marks this binding dirty.
                        this.updateRegistration(0, chipName);

                        if (chipName != null) {
                            // read chipItem.chipName.get()
                            chipNameGet = (String) chipName.get();
                        }
                    }
                    // 0xe = 0x8 | 0x4 | 0x2: invalidate-all, an icon change or a new chip.
                    if ((dirtyFlags & 0xeL) != 0) {

                        if (chipItem != null) {
                            // read chipItem.chipIcon
                            chipIconGet = chipItem.chipIcon;
                        }
                        this.updateRegistration(2, chipIconGet);

                        if (chipIconGet != null) {
                            // read chipItem.chipIcon.get()
                            chipIcon = (Integer) chipIconGet.get();
                        }

                        // safeUnbox turns a missing icon into 0 instead of failing on a null
                        // Integer.
                        androidxDatabindingViewDataBindingSafeUnboxChipIcon = ViewDataBinding.safeUnbox(chipIcon);
                    }
                }
                // Only an invalidate-all pass attaches the listener, since the listener object is
                // created once in the constructor.
                if ((dirtyFlags & 0x8L) != 0) {
                    this.titleView.setOnClickListener((OnClickListener) this.secondaryObject);
                }
                if ((dirtyFlags & 0xbL) != 0) {
                    BindingUtils.loadSpannedHTMLWithImages(this.titleView, chipNameGet);
                }
                if ((dirtyFlags & 0xeL) != 0) {
                    BindingUtils.setTextViewBackground(this.titleView, androidxDatabindingViewDataBindingSafeUnboxChipIcon);
                }
                return;
            }
            case 1: {
                // Here the view model sits in secondaryObject and is registered under id 0, so its
                // own bit is 0x1, while the title is id 1 (0x2) and the item list id 2 (0x4).
                DynamicQuestionItem questionItem = (DynamicQuestionItem) this.secondaryObject;
                ObservableArrayList items = null;
                String titleGet = null;

                if ((dirtyFlags & 0xfL) != 0) {

                    // 0xb: invalidate-all, a title change or a new item.
                    if ((dirtyFlags & 0xbL) != 0) {
                        ObservableField title = null;
                        if (questionItem != null) {
                            // read questionItem.title
                            title = questionItem.title;
                        }
                        this.updateRegistration(1, title);
                        if (title != null) {
                            titleGet = (String) title.get();
                        }
                    }
                    // 0xd = 0x8 | 0x4 | 0x1: invalidate-all, a list change or a new item.
                    if ((dirtyFlags & 0xdL) != 0) {
                        if (questionItem != null) {
                            // read questionItem.getItems()
                            items = questionItem.getItems();
                        }
                        this.updateRegistration(2, items);
                    }
                }
                if ((dirtyFlags & 0xbL) != 0) {
                    BindingUtils.loadSpannedHTML(this.titleView, titleGet);
                }
                // 0x9: components are set again only for a new item or a full pass, not when just
                // the title or the list changes.
                if ((dirtyFlags & 0x9L) != 0) {
                    BindingUtils.setRecyclerViewComponents((RecyclerView) this.primaryObject, questionItem);
                }
                if ((dirtyFlags & 0xdL) != 0) {
                    // items stays null when no question item is set, and is passed on as null.
                    BindingUtils.updateRecyclerViewItems((RecyclerView) this.primaryObject, items);
                }
                return;
            }
            case 2: {
                // The grid is registered under id 1 (bit 0x2), its question text under id 0 (0x1)
                // and its rows under id 2 (0x4). So 0xb rereads the text, 0xa resets components
                // only for a new grid or a full pass, and 0xe rereads the rows.
                DynamicMatrixQuestion matrixQuestion = (DynamicMatrixQuestion) this.secondaryObject;
                ObservableArrayList rows = null;
                String questionTextGet = null;

                if ((dirtyFlags & 0xfL) != 0) {

                    if ((dirtyFlags & 0xbL) != 0) {
                        ObservableField questionText = null;
                        if (matrixQuestion != null) {
                            // read matrixQuestion.questionText
                            questionText = matrixQuestion.questionText;
                        }
                        this.updateRegistration(0, questionText);
                        if (questionText != null) {
                            questionTextGet = (String) questionText.get();
                        }
                    }
                    if ((dirtyFlags & 0xeL) != 0) {
                        if (matrixQuestion != null) {
                            // read matrixQuestion.getRows()
                            rows = matrixQuestion.getRows();
                        }
                        this.updateRegistration(2, rows);
                    }
                }
                if ((dirtyFlags & 0xbL) != 0) {
                    BindingUtils.loadSpannedHTML(this.titleView, questionTextGet);
                }
                if ((dirtyFlags & 0xaL) != 0) {
                    BindingUtils.setRecyclerViewComponents((RecyclerView) this.primaryObject, matrixQuestion);
                }
                if ((dirtyFlags & 0xeL) != 0) {
                    BindingUtils.updateRecyclerViewItems((RecyclerView) this.primaryObject, rows);
                }
                return;
            }
            case 3: {
                MatrixQuestion matrixQuestion = (MatrixQuestion) this.secondaryObject;
                Navigator interactor = null;
                Map answersGet = null;
                String titleGet = null;
                SurveyQuestion questionGet = null;

                // Five bits here: answers 0x1, title 0x2, the matrix itself 0x4, question 0x8 and
                // invalidate-all 0x10; 0x1f is their union.
                if ((dirtyFlags & 0x1fL) != 0) {

                    // 0x15 = 0x10 | 0x4 | 0x1.
                    if ((dirtyFlags & 0x15L) != 0) {
                        ObservableField answers = null;
                        if (matrixQuestion != null) {
                            // read matrixQuestion.answers
                            answers = matrixQuestion.answers;
                        }
                        this.updateRegistration(0, answers);
                        if (answers != null) {
                            answersGet = (Map) answers.get();
                        }
                    }
                    // 0x16 = 0x10 | 0x4 | 0x2.
                    if ((dirtyFlags & 0x16L) != 0) {
                        ObservableField title = null;
                        if (matrixQuestion != null) {
                            // read matrixQuestion.title
                            title = matrixQuestion.title;
                        }
                        this.updateRegistration(1, title);
                        if (title != null) {
                            titleGet = (String) title.get();
                        }
                    }
                    // 0x1c = 0x10 | 0x8 | 0x4.
                    if ((dirtyFlags & 0x1cL) != 0) {
                        ObservableField question = null;
                        if (matrixQuestion != null) {
                            // read matrixQuestion.question
                            question = matrixQuestion.getQuestionField();
                        }
                        this.updateRegistration(3, question);
                        if (question != null) {
                            questionGet = (SurveyQuestion) question.get();
                        }
                    }
                    // interactor is a plain field with no registration, so it is reread only for a
                    // new matrix or a full pass (0x14), never when it changes on its own.
                    if ((dirtyFlags & 0x14L) != 0 && matrixQuestion != null) {
                        // read matrixQuestion.interactor
                        interactor = matrixQuestion.interactor;
                    }
                }
                // On a full pass the MatrixView receives the interactor, then the answers map,
                // then the question options, in that order.
                if ((dirtyFlags & 0x14L) != 0) {
                    BindingUtils.loadMatrixInteractor((MatrixView) this.primaryObject, interactor);
                }
                if ((dirtyFlags & 0x15L) != 0) {
                    BindingUtils.loadMatrixInteractor((MatrixView) this.primaryObject, answersGet);
                }
                if ((dirtyFlags & 0x1cL) != 0) {
                    BindingUtils.loadMatrixOptions((MatrixView) this.primaryObject, questionGet);
                }
                if ((dirtyFlags & 0x16L) != 0) {
                    BindingUtils.loadSpannedHTML(this.titleView, titleGet);
                }
                return;
            }
            default: {
                // Layout 4 lands here. The view model sits in primaryObject under id 1 (bit 0x2),
                // the description under id 0 (0x1) and the HTML text under id 2 (0x4), so 0xb
                // refreshes the title view and 0xe the WebView.
                SurveyHtmlItemViewModel htmlItem = (SurveyHtmlItemViewModel) this.primaryObject;
                String descriptionGet = null;
                String htmlTextGet = null;

                if ((dirtyFlags & 0xfL) != 0) {

                    if ((dirtyFlags & 0xbL) != 0) {
                        ObservableField description = null;
                        if (htmlItem != null) {
                            // read htmlItem.description
                            description = htmlItem.description;
                        }
                        this.updateRegistration(0, description);
                        if (description != null) {
                            descriptionGet = (String) description.get();
                        }
                    }
                    if ((dirtyFlags & 0xeL) != 0) {
                        ObservableField htmlText = null;
                        if (htmlItem != null) {
                            // read htmlItem.htmlText
                            htmlText = htmlItem.htmlText;
                        }
                        this.updateRegistration(2, htmlText);
                        if (htmlText != null) {
                            htmlTextGet = (String) htmlText.get();
                        }
                    }
                }
                if ((dirtyFlags & 0xbL) != 0) {
                    BindingUtils.loadSpannedHTML(this.titleView, descriptionGet);
                }
                if ((dirtyFlags & 0xeL) != 0) {
                    BindingUtils.loadWebContent((WebView) this.secondaryObject, htmlTextGet);
                }
                return;
            }
        }
    }

    /**
     * Replaces the flags rather than adding to them, because every view mask of every layout
     * includes the invalidate-all bit. It is 16 for layout 3 and 8 otherwise.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = layoutIndex == 3 ? 16L : 8L;
        }
        requestRebind();
    }

    /**
     * True while any bit, invalidate-all included, waits for executeBindings. After the
     * RecyclerView constructor it stays false until a setter or invalidateAll runs.
     */
    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    /**
     * Called with the local id an observable was registered under, and the layout decides which
     * bit that id owns. Casts follow the layout, so for layout 0, id 1 must carry a ChipItem.
     */
    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (layoutIndex) {
            case 0:
                switch (localFieldId) {
                    case 0:
                        return onChangeChipItemChipName((ObservableField) object, fieldId);
                    case 1:
                        return onChangeViewModelValue((ChipItem) object, fieldId);
                    case 2:
                        return onChangeViewModelValueChipIcon((ObservableField) object, fieldId);
                }
                return false;
            case 1:
                switch (localFieldId) {
                    case 0:
                        return markDirtyOnChange((DynamicQuestionItem) object, fieldId, 0x1L);
                    case 1:
                        return markDirtyOnChange((ObservableField) object, fieldId, 0x2L);
                    case 2:
                        return markDirtyOnChange((ObservableList) object, fieldId, 0x4L);
                }
                return false;
            case 2:
                switch (localFieldId) {
                    case 0:
                        return markDirtyOnChange((ObservableField) object, fieldId, 0x1L);
                    case 1:
                        return markDirtyOnChange((DynamicMatrixQuestion) object, fieldId, 0x2L);
                    case 2:
                        return markDirtyOnChange((ObservableList) object, fieldId, 0x4L);
                }
                return false;
            case 3:
                switch (localFieldId) {
                    case 0:
                        return markDirtyOnChange((ObservableField) object, fieldId, 0x1L);
                    case 1:
                        return markDirtyOnChange((ObservableField) object, fieldId, 0x2L);
                    case 2:
                        return markDirtyOnChange((MatrixQuestion) object, fieldId, 0x4L);
                    case 3:
                        return markDirtyOnChange((ObservableField) object, fieldId, 0x8L);
                }
                return false;
            default:
                switch (localFieldId) {
                    case 0:
                        return markDirtyOnChange((ObservableField) object, fieldId, 0x1L);
                    case 1:
                        return markDirtyOnChange((SurveyHtmlItemViewModel) object, fieldId, 0x2L);
                    case 2:
                        return markDirtyOnChange((ObservableField) object, fieldId, 0x4L);
                }
                return false;
        }
    }

    /**
     * Layout 0 helpers that apply the same rule as markDirtyOnChange with the fixed bits 0x1, 0x2
     * and 0x4.
     */
    private boolean onChangeChipItemChipName(ObservableField chipItemChipName, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelValue(ChipItem viewModelValue, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelValueChipIcon(ObservableField viewModelValueChipIcon, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Ignores the changed object and sets flag only when fieldId is 0. Any other property id
     * returns false and leaves the flags as they are, and ViewDataBinding schedules a rebind only
     * on true.
     */
    private boolean markDirtyOnChange(Object changed, int fieldId, long flag) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= flag;
            }
            return true;
        }
        return false;
    }

    /**
     * variableId is ignored, and the result is always true. The variable's type must match the
     * layout, or the cast throws ClassCastException.
     */
    @Override
    public final boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;

        switch (layoutIndex) {
            case 0: {
                setChipItem((ChipItem) variable);
                break;
            }
            case 1: {
                setQuestionItem((DynamicQuestionItem) variable);
                break;
            }
            case 2: {
                setDynamicGrid((DynamicMatrixQuestion) variable);
                break;
            }
            case 3: {
                setMatrix((MatrixQuestion) variable);
                break;
            }
            default: {
                setHtmlItem((SurveyHtmlItemViewModel) variable);
                break;
            }
        }

        return variableSet;
    }

    /**
     * Each setter stores the object before flagging, so the pass requested by requestRebind() reads the new
     * one. This one sets bit 0x1.
     */
    private void setQuestionItem(DynamicQuestionItem questionItem) {
        // Registering first ties later changes of the item to id 0 and drops the observer of the
        // previous item.
        updateRegistration(0, questionItem);

        this.secondaryObject = questionItem;

        synchronized (this) {
            dirtyFlags |= 1;
        }
        // Observers of this binding hear of the change before the rebind is queued.
        notifyChange();

        requestRebind();
    }

    /**
     * Registers under id 1 and sets bit 0x2, the pair onFieldChange expects for layout 2.
     */
    private void setDynamicGrid(DynamicMatrixQuestion dynamicMatrixQuestion) {
        updateRegistration(1, dynamicMatrixQuestion);

        this.secondaryObject = dynamicMatrixQuestion;

        synchronized (this) {
            dirtyFlags |= 2;
        }
        notifyChange();

        requestRebind();
    }

    /**
     * Stored in primaryObject because layout 4 keeps the WebView in secondaryObject. It uses id 1
     * with bit 0x2.
     */
    private void setHtmlItem(SurveyHtmlItemViewModel surveyHtmlItem) {
        updateRegistration(1, surveyHtmlItem);

        this.primaryObject = surveyHtmlItem;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyChange();

        requestRebind();
    }

    /**
     * Registers under id 2 and sets bit 0x4, matching layout 3's onFieldChange.
     */
    private void setMatrix(MatrixQuestion qMatrix) {

        updateRegistration(2, qMatrix);
        this.secondaryObject = qMatrix;
        synchronized (this) {
            dirtyFlags |= 0x4L;
        }
        notifyChange();

        requestRebind();
    }

    /**
     * primaryObject holds the chip so the click callback can read it. It uses id 1 with bit 0x2.
     */
    private void setChipItem(ChipItem chipItemObj) {

        updateRegistration(1, chipItemObj);

        this.primaryObject = chipItemObj;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyChange();
        requestRebind();
    }
}
