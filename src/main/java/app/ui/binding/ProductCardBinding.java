/*
 * Binds one of two layouts to a view model through Android data binding, chosen by the
 * constructor's variant: a product card bound to a ProductItemViewModel, or a dropdown question
 * bound to a DropdownQuestionViewModel. The constructor maps the layout's tagged views into shared
 * fields, whose concrete view types differ by variant, and schedules a first full rebind.
 * setVariable stores and registers the model. executeBindings then reads each observable its dirty
 * bits call for, re-registers it under a local id so later changes return through onFieldChange,
 * and pushes the values into the views. Each variant has its own dirty-bit layout, all guarded by
 * the binding's monitor.
 */
package app.ui.binding;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableList;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.survey.DropdownQuestionViewModel;
import app.survey.ProductItemViewModel;


import com.fenlevio.core.ui.widget.PointsView;
import com.fenlevio.core.utils.BindingUtils;

import adapters.SpinnerItemListener;

import androidx.databinding.generated.callback.OnClickListener;



/**
 * Implementing the generated click callback lets the OnClickListener created in the card variant,
 * with source id 1, route taps on containerLayout to _internalCallbackOnClick.
 */
public final class ProductCardBinding extends ViewDataBinding implements OnClickListener.Listener {
    public final LinearLayout containerLayout;
    /**
     * Holds an ImageView in the card variant and an EditText in the dropdown variant, so every use
     * casts to the type its variant stored; labelView likewise is a LinearLayout or a TextView.
     */
    public final View rootImage;
    public final View labelView;
    public final TextView statusText;
    public final TextView titleText;
    /**
     * In the card variant this is a ConstraintLayout whose visibility follows soldOutVisibility;
     * in the dropdown variant it is the TaggedAdapter that backs the spinner's item-selected
     * listener.
     */
    public final Object contentLayout;
    /**
     * OnClickListener for the product card container, RequestFactory for the dropdown's EditText.
     */
    public final Object listener;
    /**
     * Card bits 1, 2, 4, 8, 16 and 64 mark title, soldOutVisibility, backgroundColor, imageUrl,
     * availableVisibility and pointsText, 32 the model and 128 a full rebind; dropdown bits 1 to
     * 256 mark answerText, questionText, options, descriptionText, selectedPosition, answerLabel,
     * the model, answerVisible and descriptionVisible, and 512 a full rebind.
     */
    public long dirtyFlags;
    // 0 binds the product card layout, 1 binds the dropdown question layout.
    public int variant;
    /**
     * The card variant keeps its PointsView here; the dropdown variant keeps its
     * DropdownQuestionViewModel.
     */
    public Object bindingTarget;
    /**
     * The card variant keeps its ProductItemViewModel here; the dropdown variant keeps its
     * spinner.
     */
    public Object boundModel;

    /**
     * Any variantId other than 1 builds the card and normalizes variant to 0. The third super
     * argument is the number of local observable ids the variant registers: ids 0 to 8 for the
     * dropdown, 0 to 6 for the card.
     */
    public ProductCardBinding(final View root, final int variantId) {
        super(null, root, (variantId == 1) ? 9 : 7);
        variant = variantId;
        switch (variantId) {
            case 1 -> {
                // The dropdown layout has 7 tagged views, indexed 0 to 6: root, title,
                // description, spinner, answer container, answer label and answer EditText.
                var bindings = mapBindings(null, root, 7, null, null);
                // Both callbacks are built with this binding and an id (2 and 1); executeBindings
                // later attaches them to the spinner and to the EditText.
                contentLayout = new TaggedAdapter(this, 2);
                listener = new RequestFactory(this, 1);
                dirtyFlags = -1L;
                ((LinearLayout) bindings[0]).setTag(null);
                titleText = (TextView) bindings[1];
                titleText.setTag(null);
                statusText = (TextView) bindings[2];
                statusText.setTag(null);
                View spinnerView = (AppCompatSpinner) bindings[3];
                boundModel = spinnerView;
                spinnerView.setTag(null);
                containerLayout = (LinearLayout) bindings[4];
                containerLayout.setTag(null);
                labelView = (TextView) bindings[5];
                labelView.setTag(null);
                rootImage = (EditText) bindings[6];
                rootImage.setTag(null);
                setRootTag(root);
                // Replaces the -1 set above with only the full-rebind bit 512, which every
                // dropdown mask includes, so the first pass binds every property and attaches the
                // listeners.
                synchronized (this) {
                    dirtyFlags = 512L;
                }
                requestRebind();
            }
            default -> {
                // The card layout has 8 tagged views, indexed 0 to 7, with the PointsView at index
                // 5.
                var bindings = mapBindings(null, root, 8, null, null);
                PointsView pointsView = (PointsView) bindings[5];
                variant = 0;
                bindingTarget = pointsView;
                dirtyFlags = -1L;
                ((FrameLayout) bindings[0]).setTag(null);
                containerLayout = (LinearLayout) bindings[1];
                containerLayout.setTag(null);
                rootImage = (ImageView) bindings[2];
                rootImage.setTag(null);
                titleText = (TextView) bindings[3];
                titleText.setTag(null);
                labelView = (LinearLayout) bindings[4];
                labelView.setTag(null);
                View layoutView = (ConstraintLayout) bindings[6];
                contentLayout = layoutView;
                layoutView.setTag(null);
                statusText = (TextView) bindings[7];
                statusText.setTag(null);
                ((PointsView) bindingTarget).setTag(null);
                setRootTag(root);
                listener = new OnClickListener(this, 1);
                // 128 is the card's full-rebind bit; each card mask (161, 162, 164, 168, 176, 224)
                // includes it, so the first pass writes every view.
                synchronized (this) {
                    dirtyFlags = 128L;
                }
                requestRebind();
            }
        }
    }

    /**
     * Reached only through the listener attached in the card variant, where boundModel is the
     * ProductItemViewModel; sourceId is not checked. With no model bound the tap is ignored;
     * otherwise the product id is turned into a string under the key product_id and handed, with
     * the product detail screen route, to the model's listener.
     */
    @Override
    public void _internalCallbackOnClick(final int sourceId, View callbackArg_0) {
        ProductItemViewModel model = (ProductItemViewModel) boundModel;
        if (model != null) {
            var params = java.util.Collections.singletonMap("product_id", String.valueOf(model.product.getId()));

            model.listener.navigate("talkonline://screen/product_detail_screen", params);
        }
    }

    /**
     * Each branch copies dirtyFlags and clears them under the lock, then works only from the copy;
     * a change reported while a pass runs sets bits again, so it is picked up by the next pass
     * rather than lost.
     */
    @Override
    public final void executeBindings() {
        switch (variant) {
            case 0 -> {
                var localFlags = 0L;
                synchronized (this) {
                    localFlags = dirtyFlags;
                    dirtyFlags = 0;
                }
                ObservableField titleField = null;
                ObservableField comingSoonField = null;
                ObservableField foregroundField = null;
                ObservableField imageField = null;
                ObservableField pointsVisibilityField = null;
                ObservableField pointsField = null;
                String productTitle = null;
                // These defaults apply when the model or a field is null: null strings and colors,
                // and 0 for unboxed ints.
                int countVisibility = 0;
                Integer foregroundColor = null;
                String imageUrl = null;
                int availableVisibility = 0;
                int pointsValue = 0;
                ProductItemViewModel model = (ProductItemViewModel) boundModel;

                // 255 covers all eight card bits; when none is set nothing is read.
                if ((localFlags & 255) != 0) {
                    // Each mask is the property's own bit plus 32 (model replaced) and 128 (full
                    // rebind): 161 = 128 + 32 + 1. A title change alone (flags 1) passes this
                    // test, while flags 2 from soldOutVisibility skips it.
                    if ((localFlags & 161) != 0) {
                        if (model != null) {
                            titleField = model.title;
                        }
                        // Registering under id 0 sends later title changes to onFieldChange case
                        // 0; a null field drops the earlier registration, so swapping the model
                        // also stops listening to the old model's field.
                        updateRegistration(0, titleField);
                        if (titleField != null) {
                            productTitle = (String) titleField.get();
                        }
                    }
                    if ((localFlags & 162) != 0) {
                        if (model != null) {
                            comingSoonField = model.soldOutVisibility;
                        }
                        updateRegistration(1, comingSoonField);
                        Integer value = null;
                        if (comingSoonField != null) {
                            value = (Integer) comingSoonField.get();
                        }
                        // safeUnbox turns a null Integer into 0, which is View.VISIBLE, so a
                        // missing visibility value shows the view.
                        countVisibility = safeUnbox(value);
                    }
                    if ((localFlags & 164) != 0) {
                        if (model != null) {
                            foregroundField = model.backgroundColor;
                        }
                        updateRegistration(2, foregroundField);
                        if (foregroundField != null) {
                            foregroundColor = (Integer) foregroundField.get();
                        }
                    }
                    if ((localFlags & 168) != 0) {
                        if (model != null) {
                            imageField = model.imageUrl;
                        }
                        updateRegistration(3, imageField);
                        if (imageField != null) {
                            imageUrl = (String) imageField.get();
                        }
                    }
                    if ((localFlags & 176) != 0) {
                        if (model != null) {
                            pointsVisibilityField = model.availableVisibility;
                        }
                        updateRegistration(4, pointsVisibilityField);
                        Integer value = null;
                        if (pointsVisibilityField != null) {
                            value = (Integer) pointsVisibilityField.get();
                        }
                        availableVisibility = safeUnbox(value);
                    }
                    if ((localFlags & 224) != 0) {
                        if (model != null) {
                            pointsField = model.pointsText;
                        }
                        // Id 6 is used because id 5 belongs to the model itself, registered in
                        // setVariable.
                        updateRegistration(6, pointsField);
                        Integer value = null;
                        if (pointsField != null) {
                            value = (Integer) pointsField.get();
                        }
                        pointsValue = safeUnbox(value);
                    }
                }

                // These values never change, so they are applied only on a full rebind (bit 128),
                // not on property or model changes.
                if ((localFlags & 128) != 0) {
                    containerLayout.setOnClickListener((OnClickListener) listener);
                    BindingUtils.setDynamicText(statusText, "products_label_coming_soon");
                }

                // setForeground needs API level 23.
                if ((localFlags & 164) != 0 && ViewDataBinding.getBuildSdkInt() >= 23) {
                    ImageView imageView = (ImageView) rootImage;
                    // A null color unboxes to 0, so the foreground becomes a drawable of color
                    // value zero.
                    int color = safeUnbox(foregroundColor);
                    imageView.setForeground(new ColorDrawable(color));
                }

                if ((localFlags & 168) != 0) {
                    BindingUtils.loadImage((ImageView) rootImage, imageUrl, null);
                }

                if ((localFlags & 161) != 0) {
                    TextViewBindingAdapter.setText(titleText, productTitle);
                }

                if ((localFlags & 176) != 0) {
                    ((LinearLayout) labelView).setVisibility(availableVisibility);
                }

                if ((localFlags & 162) != 0) {
                    ((ConstraintLayout) contentLayout).setVisibility(countVisibility);
                }

                if ((localFlags & 224) != 0) {
                    BindingUtils.loadPointsValue((PointsView) bindingTarget, pointsValue);
                }
            }
            default -> {
                var localFlags = 0L;
                synchronized (this) {
                    localFlags = dirtyFlags;
                    dirtyFlags = 0;
                }
                // In this variant the model lives in bindingTarget and the spinner in boundModel,
                // the reverse of the card's roles.
                DropdownQuestionViewModel model = (DropdownQuestionViewModel) bindingTarget;
                String answer = null;
                String question = null;
                ObservableArrayList list = null;
                String description = null;
                int selectionIndex = 0;
                String answerLabel = null;
                boolean answerVisible = false;
                boolean descriptionVisible = false;

                // 1023 covers all ten dropdown bits.
                if ((localFlags & 1023) != 0) {
                    // Each mask adds 64 (model) and 512 (full rebind) to the property's bit: 577 =
                    // 512 + 64 + 1 for answerText.
                    if ((localFlags & 577) != 0) {
                        ObservableField answerField = null;
                        if (model != null) {
                            answerField = model.answerText;
                        }
                        updateRegistration(0, answerField);
                        if (answerField != null) {
                            answer = (String) answerField.get();
                        }
                    }
                    if ((localFlags & 578) != 0) {
                        ObservableField questionField = null;
                        if (model != null) {
                            questionField = model.questionText;
                        }
                        updateRegistration(1, questionField);
                        if (questionField != null) {
                            question = (String) questionField.get();
                        }
                    }
                    if ((localFlags & 580) != 0) {
                        if (model != null) {
                            list = model.options;
                        }
                        // Registering the list means adding or removing options sets bit 4 through
                        // onFieldChange case 2, which reloads the spinner adapter on the next
                        // pass.
                        updateRegistration(2, list);
                    }
                    if ((localFlags & 584) != 0) {
                        ObservableField descriptionField = null;
                        if (model != null) {
                            descriptionField = model.descriptionText;
                        }
                        updateRegistration(3, descriptionField);
                        if (descriptionField != null) {
                            description = (String) descriptionField.get();
                        }
                    }
                    if ((localFlags & 592) != 0) {
                        ObservableInt selectionField = null;
                        if (model != null) {
                            selectionField = model.selectedPosition;
                        }
                        updateRegistration(4, selectionField);
                        if (selectionField != null) {
                            selectionIndex = selectionField.get();
                        }
                    }
                    if ((localFlags & 608) != 0) {
                        ObservableField labelField = null;
                        if (model != null) {
                            labelField = model.answerLabel;
                        }
                        updateRegistration(5, labelField);
                        if (labelField != null) {
                            answerLabel = (String) labelField.get();
                        }
                    }
                    // 704 = 512 + 128 + 64; answerVisible uses bit 128 because 64 is taken by the
                    // model.
                    if ((localFlags & 704) != 0) {
                        ObservableBoolean answerVisibleField = null;
                        if (model != null) {
                            answerVisibleField = model.answerVisible;
                        }
                        updateRegistration(7, answerVisibleField);
                        if (answerVisibleField != null) {
                            answerVisible = answerVisibleField.get();
                        }
                    }
                    if ((localFlags & 832) != 0) {
                        ObservableBoolean descriptionVisibleField = null;
                        if (model != null) {
                            descriptionVisibleField = model.descriptionVisible;
                        }
                        updateRegistration(8, descriptionVisibleField);
                        if (descriptionVisibleField != null) {
                            descriptionVisible = descriptionVisibleField.get();
                        }
                    }
                }

                if ((localFlags & 578) != 0) {
                    BindingUtils.loadSpannedHTML(titleText, question);
                }
                if ((localFlags & 584) != 0) {
                    BindingUtils.loadSpannedHTML(statusText, description);
                }
                if ((localFlags & 832) != 0) {
                    statusText.setVisibility(BindingUtils.convertBoolToVisibility(descriptionVisible));
                }
                // The adapter is reloaded before the selection is applied, so setSelection below
                // works against the current options when both change in one pass.
                if ((localFlags & 580) != 0) {
                    BindingUtils.loadSpinnerAdapter((AppCompatSpinner) boundModel, list);
                }
                if ((localFlags & 592) != 0) {
                    AdapterView spinner = (AppCompatSpinner) boundModel;
                    // setSelection runs only when the spinner's position differs from
                    // selectedPosition, so a position the spinner already shows is not set again.
                    if (spinner.getSelectedItemPosition() != selectionIndex) {
                        spinner.setSelection(selectionIndex);
                    }
                }
                // Listeners are attached only on a full rebind. The spinner's SpinnerItemListener
                // wraps the TaggedAdapter with id 0, and the EditText gets RequestFactory in the
                // text-attribute-changed slot, the hook two-way binding uses to report edits, with
                // the other three watcher slots null.
                if ((localFlags & 512) != 0) {
                    AdapterView spinner = (AppCompatSpinner) boundModel;
                    TaggedAdapter adapter = (TaggedAdapter) contentLayout;
                    if (adapter == null) {
                        spinner.setOnItemSelectedListener(null);
                    } else {
                        spinner.setOnItemSelectedListener(new SpinnerItemListener(adapter, 0));
                    }
                    TextViewBindingAdapter.setTextWatcher((EditText) rootImage, null, null, null, (RequestFactory) listener);
                }
                if ((localFlags & 704) != 0) {
                    containerLayout.setVisibility(BindingUtils.convertBoolToVisibility(answerVisible));
                }
                if ((localFlags & 608) != 0) {
                    TextViewBindingAdapter.setText((TextView) labelView, answerLabel);
                }
                // TextViewBindingAdapter.setText leaves the EditText unchanged when its text
                // already equals answer, so a value that came from the user's own typing is not
                // written over itself.
                if ((localFlags & 577) != 0) {
                    TextViewBindingAdapter.setText((EditText) rootImage, answer);
                }
            }
        }
    }

    /**
     * Sets only the variant's full-rebind bit (512 or 128), which drops pending property bits;
     * that bit is in every mask, so the next pass still rereads every property.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = variant == 1 ? 512L : 128L;
        }
        requestRebind();
    }

    /**
     * Both variants answer the same way: any set bit means a pass is due.
     */
    @Override
    public final boolean hasPendingBindings() {
        boolean result = false;
        switch (variant) {
            case 0 -> {
                synchronized (this) {
                    result = dirtyFlags != 0;
                }
            }
            default -> {
                synchronized (this) {
                    result = dirtyFlags != 0;
                }
            }
        }
        return result;
    }

    /**
     * Maps each registered local id to its dirty bit, 1 << id; in the dropdown variant id 8 gives
     * 256. Only bindingChange 0, a change of the whole observable, sets a bit and returns true.
     * Any other bindingChange leaves the inner switch and reaches the final return with false, as
     * does an id the variant never registers. Bits are only set here and are cleared in
     * executeBindings.
     */
    @Override
    public final boolean onFieldChange(final int localFieldId, final Object obj, final int bindingChange) {
        boolean result = false;
        switch (variant) {
            case 0 -> {
                switch (localFieldId) {
                    case 0 -> {
                        var observableField = (ObservableField) obj;

                        if (bindingChange == 0) {
                            result = true;
                            synchronized (this) {
                                dirtyFlags |= 1L;
                            }
                            return result;
                        }
                    }
                    case 1 -> {
                        var observableField = (ObservableField) obj;

                        if (bindingChange == 0) {
                            result = true;
                            synchronized (this) {
                                dirtyFlags |= 2L;
                            }
                            return result;
                        }
                    }
                    case 2 -> {
                        var observableField = (ObservableField) obj;

                        if (bindingChange == 0) {
                            result = true;
                            synchronized (this) {
                                dirtyFlags |= 4L;
                            }
                            return result;
                        }
                    }
                    case 3 -> {
                        var observableField = (ObservableField) obj;

                        if (bindingChange == 0) {
                            result = true;
                            synchronized (this) {
                                dirtyFlags |= 8L;
                            }
                            return result;
                        }
                    }
                    case 4 -> {
                        var observableField = (ObservableField) obj;

                        if (bindingChange == 0) {
                            result = true;
                            synchronized (this) {
                                dirtyFlags |= 16L;
                            }
                            return result;
                        }
                    }
                    // Id 5 is the ProductItemViewModel itself; bit 32 is in every card mask, so a
                    // change reported on the model rereads all card properties.
                    case 5 -> {
                        var vm = (ProductItemViewModel) obj;

                        if (bindingChange == 0) {
                            result = true;
                            synchronized (this) {
                                dirtyFlags |= 32L;
                            }
                            return result;
                        }
                    }
                    case 6 -> {
                        var observableField = (ObservableField) obj;

                        if (bindingChange == 0) {
                            result = true;
                            synchronized (this) {
                                dirtyFlags |= 64L;
                            }
                            return result;
                        }
                    }
                    default -> {
                        return false;
                    }
                }
            }
            default -> {
                switch (localFieldId) {
                    case 0 -> {
                        var observableField = (ObservableField) obj;

                        if (bindingChange == 0) {
                            result = true;
                            synchronized (this) {
                                dirtyFlags |= 1L;
                            }
                            return result;
                        }
                    }
                    case 1 -> {
                        var observableField = (ObservableField) obj;

                        if (bindingChange == 0) {
                            result = true;
                            synchronized (this) {
                                dirtyFlags |= 2L;
                            }
                            return result;
                        }
                    }
                    case 2 -> {
                        var observableField = (ObservableList) obj;

                        if (bindingChange == 0) {
                            result = true;
                            synchronized (this) {
                                dirtyFlags |= 4L;
                            }
                            return result;
                        }
                    }
                    case 3 -> {
                        var observableField = (ObservableField) obj;

                        if (bindingChange == 0) {
                            result = true;
                            synchronized (this) {
                                dirtyFlags |= 8L;
                            }
                            return result;
                        }
                    }
                    case 4 -> {
                        var observableField = (ObservableInt) obj;

                        if (bindingChange == 0) {
                            result = true;
                            synchronized (this) {
                                dirtyFlags |= 16L;
                            }
                            return result;
                        }
                    }
                    case 5 -> {
                        var observableField = (ObservableField) obj;

                        if (bindingChange == 0) {
                            result = true;
                            synchronized (this) {
                                dirtyFlags |= 32L;
                            }
                            return result;
                        }
                    }
                    case 6 -> {
                        // Id 6 is the DropdownQuestionViewModel itself; bit 64 is in every
                        // dropdown mask, so a change reported on the model rereads all of its
                        // properties.
                        var vm = (DropdownQuestionViewModel) obj;

                        if (bindingChange == 0) {
                            result = true;
                            synchronized (this) {
                                dirtyFlags |= 64L;
                            }
                            return result;
                        }
                    }
                    case 7 -> {
                        var observableField = (ObservableBoolean) obj;

                        if (bindingChange == 0) {
                            result = true;
                            synchronized (this) {
                                dirtyFlags |= 128L;
                            }
                            return result;
                        }
                    }
                    case 8 -> {
                        var observableField = (ObservableBoolean) obj;

                        if (bindingChange == 0) {
                            result = true;
                            synchronized (this) {
                                dirtyFlags |= 256L;
                            }
                            return result;
                        }
                    }
                    default -> {
                        return false;
                    }
                }
            }
        }
        return result;
    }

    /**
     * variableId is not checked: the value is cast to the variant's model type, so a model of the
     * other type throws ClassCastException, while null is accepted and the next pass binds
     * defaults. Registering the model under its id (5 or 6) and setting that bit makes the next
     * pass reread every property; notifyChange informs observers of this binding, and
     * requestRebind schedules the pass. True is returned for any id.
     */
    @Override
    public final boolean setVariable(int variableId, final Object viewModel) {
        switch (variant) {
            case 0 -> {
                ProductItemViewModel model = (ProductItemViewModel) viewModel;

                updateRegistration(5, model);
                boundModel = model;
                synchronized (this) {
                    dirtyFlags |= 32L;
                }
                notifyChange();
                requestRebind();
            }
            default -> {
                DropdownQuestionViewModel model = (DropdownQuestionViewModel) viewModel;

                updateRegistration(6, model);
                bindingTarget = model;
                synchronized (this) {
                    dirtyFlags |= 64L;
                }
                notifyChange();
                requestRebind();
            }
        }
        return true;
    }
}
