/*
 * One binding class drives three item layouts, chosen by the variant given at construction: a
 * checkbox question, a radio question and a points transaction row. Two Object fields swap roles
 * by variant, so every method switches on variant before casting them. Four observable slots feed
 * dirtyFlags bits 1, 2, 4 and 8, with 16 meaning full rebind. Slot 1 is always the view model,
 * while slots 0, 2 and 3 hold label, description and hasDescription for the questions but
 * bookedOn, points and description for the transaction row. executeBindings clears the bits under
 * the lock and updates only the views whose mask matches.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.survey.CheckboxSurveyQuestion;
import app.survey.SurveyRadioQuestion;
import app.survey.TransactionItemViewModel;

import com.fenlevio.core.ui.widget.PointsView;
import com.fenlevio.core.utils.BindingUtils;

/**
Gemeinsame Bindung für drei Layouts; {@code variant} wählt
Checkbox-Frage (0), Radio-Frage (1) oder Punkte-Eintrag (2).
 */
public final class QuestionItemBinding extends ViewDataBinding {

    /**
     * Set in the constructor; every later switch relies on it to know which casts are valid.
     */
    public int variant;

    /**
     * Starts with every bit set, and each constructor branch replaces it with 16.
     */
    public long dirtyFlags = -1L;

    // View-Referenzen auf dynamische oder mehrfach genutzte Elemente, um diese gezielt im Code anzusprechen
    public final TextView questionLabel;
    /**
     * In variant 2 this view shows bookedOn, while questionLabel shows the description.
     */
    public final TextView descriptionView;

    // Variante 0/1: die Auswahlgruppe, Variante 2: das ViewModel
    public Object labelView;
    // Variante 0/1: das ViewModel, Variante 2: die PointsView
    public Object mOldViewModel0;


    public QuestionItemBinding(View root, int variant) {
        // Four slots, numbered 0 to 3 in the updateRegistration calls.
        super(null, root, 4);
        this.variant = variant;

        // Case 1 builds the radio layout, case 2 the points layout and the default branch the
        // checkbox layout of variant 0. Each maps four views, with index 3 being the
        // variant-specific one.
        switch (variant) {
            case 1: {
                Object[] views = ViewDataBinding.mapBindings(null,
                        root, 4, //die Anzahl der Views, die gebunden werden sollen
                        null, null);
                ((LinearLayout) views[0]).setTag(null);
                questionLabel = (TextView) views[1];
                questionLabel.setTag(null);
                descriptionView = (TextView) views[2];
                descriptionView.setTag(null);

                RadioGroup radioGroup = ((RadioGroup) views[3]);
                // Variant 1 keeps the RadioGroup in labelView, and executeBindings later casts it
                // back from there.
                labelView = radioGroup;
                radioGroup.setTag(null);

                setRootTag(root);
                synchronized (this) {
                    // 16 alone is in every mask of executeBindings, so the first pass reads all
                    // observables and builds the items.
                    dirtyFlags = 16L;
                }
                requestRebind();
                break;
            }
            case 2: {
                Object[] views = ViewDataBinding.mapBindings(null, root, 4, null, null);
                PointsView pointsView = (PointsView) views[3];
                // Variant 2 keeps the PointsView in mOldViewModel0 because labelView will receive
                // the view model.
                mOldViewModel0 = pointsView;
                ((ConstraintLayout) views[0]).setTag(null);
                questionLabel = (TextView) views[1];
                questionLabel.setTag(null);
                descriptionView = (TextView) views[2];
                descriptionView.setTag(null);
                ((PointsView) mOldViewModel0).setTag(null);

                setRootTag(root);
                synchronized (this) {
                    dirtyFlags = 16L;
                }
                requestRebind();
                break;
            }
            default: {
                Object[] views = ViewDataBinding.mapBindings(null, root, 4, null, null);
                ((LinearLayout) views[0]).setTag(null);
                questionLabel = (TextView) views[1];
                questionLabel.setTag(null);
                descriptionView = (TextView) views[2];
                descriptionView.setTag(null);

                LinearLayout itemsLayout = (LinearLayout) views[3];
                // Variant 0 keeps the item container in labelView for bindCheckBoxItems.
                labelView = itemsLayout;
                itemsLayout.setTag(null);

                setRootTag(root);
                synchronized (this) {
                    dirtyFlags = 16L;
                }
                requestRebind();
                break;
            }
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 16 covers every mask, so discarding other pending bits loses nothing.
            dirtyFlags = 16L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit means a pass is still owed.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // variableId is not checked. The view model goes to mOldViewModel0 for variants 0 and 1
        // and to labelView otherwise, each time the field not holding that variant's view.
        switch (variant) {
            case 0: {
                CheckboxSurveyQuestion viewModel = (CheckboxSurveyQuestion) variable;
                // Slot 1 watches the view model object, so its whole-object change sets bit 2.
                updateRegistration(1, viewModel);
                this.mOldViewModel0 = viewModel;  //ViewModel zwischenspeichern
                synchronized (this) {
                    // Bit 2 is in every observable mask and in the items mask 0x12, so a new
                    // question rereads all values and rebuilds its items.
                    dirtyFlags |= 0x2L;
                }
                notifyChange();
                requestRebind();
                return true;
            }
            case 1: {
                SurveyRadioQuestion viewModel = (SurveyRadioQuestion) variable;
                updateRegistration(1, viewModel);
                this.mOldViewModel0 = viewModel;  //ViewModel zwischenspeichern
                synchronized (this) {
                    dirtyFlags |= 0x2L;
                }
                notifyChange();
                requestRebind();
                return true;
            }
            default: {
                // A null variable passes the cast, and on the next pass the texts become null and
                // the points 0.
                TransactionItemViewModel viewModel = (TransactionItemViewModel) variable;
                updateRegistration(1, viewModel);
                this.labelView = viewModel;  //ViewModel zwischenspeichern
                synchronized (this) {
                    dirtyFlags |= 0x2L;
                }
                notifyChange();
                requestRebind();
                return true;
            }
        }
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 1 is always the view model; slots 0, 2 and 3 hold whichever observables
        // executeBindings registered for the variant.
        switch (localFieldId) {
            case 0 :
                return onChangeLabel((ObservableField<?>) object, fieldId);
            case 1 :
                if (variant == 0) {
                    return onChangeViewModel((CheckboxSurveyQuestion) object, fieldId);
                } else if (variant == 1) {
                    return onChangeViewModel((SurveyRadioQuestion) object, fieldId);
                }
                return onChangeViewModel((TransactionItemViewModel) object, fieldId);
            case 2 :
                return onChangeDescription((ObservableField<?>) object, fieldId);
            case 3 :
                // hasDescription is an ObservableBoolean for the questions, while slot 3 holds the
                // description ObservableField in variant 2; the handler takes Object, so both
                // casts lead to bit 8.
                if (variant == 0 || variant == 1) {
                    return onChangeHasDescription((ObservableBoolean) object, fieldId);
                }
                return onChangeHasDescription((ObservableField<?>) object, fieldId);
            default :
                return false;
        }
    }
    private boolean onChangeLabel(ObservableField<?> observableLabel, int fieldId) {
        // fieldId 0 is the whole-object change sent when an observable's value is set, and true
        // tells the base class to schedule a rebind. In variant 2 this same bit marks bookedOn,
        // since only the slot decides the bit.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    /**
     * One handler serves all three view model types, as only the bit matters.
     */
    private boolean onChangeViewModel(Object viewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeDescription(ObservableField<?> observableDescription, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 8 marks hasDescription for the questions and the description for variant 2.
     */
    private boolean onChangeHasDescription(Object observableHasDescription, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 8L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        switch (variant) {
            case 0: {
                long dirtyFlags;
                synchronized (this) {
                    dirtyFlags = this.dirtyFlags;
                    // Clearing under the lock means changes made during this pass set new bits for
                    // another pass.
                    this.dirtyFlags = 0;
                }
                String labelViewModelLabelGet = null;
                String viewModelDescriptionGet = null;
                CheckboxSurveyQuestion viewModel = (CheckboxSurveyQuestion) this.mOldViewModel0;
                ObservableBoolean viewModelHasDescription = null;

                boolean viewModelHasDescriptionGet = false;

                // 0x1f covers bits 1 through 16, so with none set nothing is read.
                if ((0x1fL & dirtyFlags) != 0) {
                    // 0x13 is label (1), view model (2) and full rebind (16). A label change alone
                    // gives dirtyFlags == 1, which redraws only the label, because 1 & 0x16, 1 &
                    // 0x1a and 1 & 0x12 are all 0.
                    if ((dirtyFlags & 0x13L) != 0) { //für Label
                        ObservableField<?> viewModelLabel = null;
                        if (viewModel != null) {
                            // read viewModel.label
                            viewModelLabel = viewModel.label;
                        }
                        // Re-points slot 0 at the current label observable, dropping the listener
                        // on the previous one when the view model was replaced.
                        updateRegistration(0, viewModelLabel);  //ViewModel Parameter neu registrieren

                        if (viewModelLabel != null) {
                            // read viewModel.label.get()
                            labelViewModelLabelGet = (String) viewModelLabel.get();  //vom Viewmodel den String-Wert extrahieren
                        }
                    }

                    if ((dirtyFlags & 0x16L) != 0) {
                        ObservableField<?> viewModelDescription = null;
                        if (viewModel != null) {
                            // read viewModel.description
                            viewModelDescription = viewModel.description;
                        }
                        updateRegistration(2, viewModelDescription);

                        if (viewModelDescription != null) {
                            // read viewModel.description.get()
                            viewModelDescriptionGet = (String) viewModelDescription.get();
                        }
                    }
                    // 0x1a is hasDescription (8), view model (2) and full rebind (16).
                    if ((dirtyFlags & 0x1aL) != 0) {  //für Sichtbarkeit
                        if (viewModel != null) {
                            viewModelHasDescription = viewModel.hasDescription;
                        }
                        updateRegistration(3, viewModelHasDescription);

                        if (viewModelHasDescription != null) {
                            // read viewModel.hasDescription.get()
                            viewModelHasDescriptionGet = viewModelHasDescription.get();
                        }
                    }
                }

                if ((dirtyFlags & 0x13L) != 0) {
                    BindingUtils.loadSpannedHTML(this.questionLabel, labelViewModelLabelGet);
                }
                if ((dirtyFlags & 0x16L) != 0) {
                    BindingUtils.loadSpannedHTML(this.descriptionView, viewModelDescriptionGet);
                }
                if ((dirtyFlags & 0x1aL) != 0) {
                    // With no view model the flag stays false before conversion.
                    this.descriptionView.setVisibility(BindingUtils.convertBoolToVisibility(viewModelHasDescriptionGet));
                }

                // 0x12 has no observable bit, so the checkbox items are rebuilt only for a new
                // view model or a full rebind, not when the label or description changes.
                if ((dirtyFlags & 0x12L) != 0) {
                    BindingUtils.bindCheckBoxItems((LinearLayout) labelView, viewModel);
                }
                return;
            }
            case 1: {
                long dirtyFlags;
                synchronized (this) {
                    dirtyFlags = this.dirtyFlags;
                    this.dirtyFlags = 0;
                }
                String labelViewModelLabelGet = null;
                String viewModelDescriptionGet = null;
                SurveyRadioQuestion viewModel = (SurveyRadioQuestion) this.mOldViewModel0;
                ObservableBoolean viewModelHasDescription = null;

                boolean viewModelHasDescriptionGet = false;

                // Same masks and slots as variant 0; only the item binding at the end differs.
                if ((0x1fL & dirtyFlags) != 0) {
                    if ((dirtyFlags & 0x13L) != 0) { //für Label
                        ObservableField<?> viewModelLabel = null;
                        if (viewModel != null) {
                            // read viewModel.label
                            viewModelLabel = viewModel.label;
                        }
                        updateRegistration(0, viewModelLabel);  //ViewModel Parameter neu registrieren

                        if (viewModelLabel != null) {
                            // read viewModel.label.get()
                            labelViewModelLabelGet = (String) viewModelLabel.get();  //vom Viewmodel den String-Wert extrahieren
                        }
                    }

                    if ((dirtyFlags & 0x16L) != 0) {
                        ObservableField<?> viewModelDescription = null;
                        if (viewModel != null) {
                            // read viewModel.description
                            viewModelDescription = viewModel.description;
                        }
                        updateRegistration(2, viewModelDescription);

                        if (viewModelDescription != null) {
                            // read viewModel.description.get()
                            viewModelDescriptionGet = (String) viewModelDescription.get();
                        }
                    }
                    if ((dirtyFlags & 0x1aL) != 0) {  //für Sichtbarkeit
                        if (viewModel != null) {
                            viewModelHasDescription = viewModel.hasDescription;
                        }
                        updateRegistration(3, viewModelHasDescription);

                        if (viewModelHasDescription != null) {
                            // read viewModel.hasDescription.get()
                            viewModelHasDescriptionGet = viewModelHasDescription.get();
                        }
                    }
                }

                if ((dirtyFlags & 0x13L) != 0) {
                    BindingUtils.loadSpannedHTML(this.questionLabel, labelViewModelLabelGet);
                }
                if ((dirtyFlags & 0x16L) != 0) {
                    BindingUtils.loadSpannedHTML(this.descriptionView, viewModelDescriptionGet);
                }
                if ((dirtyFlags & 0x1aL) != 0) {
                    this.descriptionView.setVisibility(BindingUtils.convertBoolToVisibility(viewModelHasDescriptionGet));
                }

                // Radio items are rebuilt only for a new view model or a full rebind, into the
                // RadioGroup kept in labelView.
                if ((dirtyFlags & 0x12L) != 0) {
                    BindingUtils.bindRadioBoxItems((RadioGroup) labelView, viewModel);
                }
                return;
            }
            default: {
                long dirtyFlags;
                synchronized (this) {
                    dirtyFlags = this.dirtyFlags;
                    this.dirtyFlags = 0;
                }
                // In variant 2 the view model sits in labelView and the PointsView in
                // mOldViewModel0.
                TransactionItemViewModel viewModel = (TransactionItemViewModel) this.labelView;
                int viewModelPointsGet = 0;
                String viewModelTitleGet = null;
                String viewModelSubtitleGet = null;

                if ((0x1fL & dirtyFlags) != 0) {
                    // Reuses slot 0 and mask 0x13, here for bookedOn, which ends up in
                    // descriptionView.
                    if ((dirtyFlags & 0x13L) != 0) {
                        ObservableField<?> viewModelSubtitle = null;
                        if (viewModel != null) {
                            viewModelSubtitle = viewModel.bookedOn;
                        }
                        updateRegistration(0, viewModelSubtitle);

                        if (viewModelSubtitle != null) {
                            viewModelSubtitleGet = (String) viewModelSubtitle.get();
                        }
                    }
                    // Mask 0x16 and slot 2 now cover points.
                    if ((dirtyFlags & 0x16L) != 0) {
                        ObservableField<?> viewModelPoints = null;
                        if (viewModel != null) {
                            viewModelPoints = viewModel.points;
                        }
                        updateRegistration(2, viewModelPoints);
                        // safeUnbox turns a missing observable or a null value into 0, so the
                        // PointsView receives 0 in that case.
                        viewModelPointsGet = safeUnbox(viewModelPoints != null ? (Integer) viewModelPoints.get() : null);
                    }
                    // Mask 0x1a and slot 3 hold the description, which is shown in questionLabel.
                    if ((dirtyFlags & 0x1aL) != 0) {
                        ObservableField<?> viewModelTitle = null;
                        if (viewModel != null) {
                            viewModelTitle = viewModel.description;
                        }
                        updateRegistration(3, viewModelTitle);

                        if (viewModelTitle != null) {
                            viewModelTitleGet = (String) viewModelTitle.get();
                        }
                    }
                }

                if ((0x1aL & dirtyFlags) != 0) {
                    // Plain text here, unlike the HTML loading used for the question variants.
                    TextViewBindingAdapter.setText(this.questionLabel, viewModelTitleGet);
                }
                if ((dirtyFlags & 0x13L) != 0) {
                    TextViewBindingAdapter.setText(this.descriptionView, viewModelSubtitleGet);
                }
                if ((dirtyFlags & 0x16L) != 0) {
                    // The PointsView is cast back out of mOldViewModel0, where the constructor
                    // placed it.
                    BindingUtils.loadPointsValue((PointsView) this.mOldViewModel0, viewModelPointsGet);
                }
                return;
            }
        }
    }
}
