/*
 * Binds one of three layouts chosen by the constructor's variant. Variant 0 is a section header
 * whose icon, action image and title follow a SectionHeaderItem; variant 1 is a number question
 * driven by a NumberSurveyQuestionViewModel; variant 2 is a text question driven by a
 * TextSurveyQuestion. Each model's observable fields sit in numbered listener slots: onFieldChange
 * turns a change in a slot into a dirty bit, and setVariable replaces the model and marks its bit.
 * executeBindings takes and clears the bits under the lock, re-reads and re-registers only the
 * fields whose masks match, and writes them to the views. The slots data, mutableData,
 * subtitleView and callback hold different types in each variant, so every method switches on
 * layoutVariant before casting them.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.z0_2;

import app.survey.NumberSurveyQuestionViewModel;
import app.survey.SectionHeaderItem;
import app.survey.TextSurveyQuestion;


import com.fenlevio.core.utils.BindingUtils;

import androidx.databinding.generated.callback.OnClickListener;

public final class TextInputBinding extends ViewDataBinding implements OnClickListener.Listener {
    /**
     * 1 is the number question, 2 the text question and 0 the section header; the constructor
     * rewrites any other value to 0.
     */
    public int layoutVariant;
    /**
     * Pending-update bits; their meaning in each variant is listed at the masks in
     * executeBindings. The highest bit of each variant (64 for variants 0 and 2, 32 for variant 1)
     * is the full-refresh bit, and it alone installs the click listener or the text watcher.
     */
    public long dirtyFlags;
    /**
     * Holds the bound model in variants 1 and 2. In variant 0 it holds the action ImageView, which
     * is shown or hidden and receives clicks.
     */
    public Object data;
    /**
     * Holds the answer EditText in variants 1 and 2. In variant 0 it holds the SectionHeaderItem
     * model, which _internalCallbackOnClick reads.
     */
    public Object mutableData;
    /**
     * Holds a z0_2 object passed to setTextWatcher in variants 1 and 2, and an OnClickListener in
     * variant 0; executeBindings casts it back to the type that matches the variant.
     */
    public final Object callback;
    /**
     * Declared as View because it is the icon ImageView in variant 0 and a TextView in variants 1
     * and 2.
     */
    public final View subtitleView;
    /**
     * Shows the title in variant 0. In variants 1 and 2 it gets the description (variant 1) or the
     * label (variant 2) through loadSpannedHTML.
     */
    public final TextView titleView;

    public TextInputBinding(View view, int variant) {
        // Slot count passed up: variant 1 uses listener slots 0 to 4, so 5; every other variant,
        // including the fallback, uses slots 0 to 5, so 6.
        super(null, view, variant == 1 ? 5 : 6);
        this.layoutVariant = variant;

        switch (variant) {
            case 1:
                // Tagged views of the number layout: 0 is the root LinearLayout, 1 the title
                // TextView, 2 the subtitle TextView and 3 the answer EditText.
                Object[] middleBindings = ViewDataBinding.mapBindings(null, view, 4, null, null);
                // Built with this binding and id 21; the text variant builds its own with 22.
                // executeBindings hands it to setTextWatcher.
                this.callback = new z0_2(this, 21);
                // All bits are set while the views are tagged; they are replaced by the single
                // full-refresh bit 32 before the first rebind.
                this.dirtyFlags = -1L;

                ((LinearLayout)middleBindings[0]).setTag((Object)null);
                this.titleView = (TextView)middleBindings[1];
                this.titleView.setTag((Object)null);
                this.subtitleView = (TextView)middleBindings[2];
                this.subtitleView.setTag((Object)null);
                this.mutableData = (EditText)middleBindings[3];
                ((EditText)this.mutableData).setTag((Object)null);
                this.setRootTag(view);
                synchronized(this) {
                    // 32 is variant 1's full-refresh bit and matches what invalidateAll writes, so
                    // the first pass applies every value and installs the text watcher.
                    this.dirtyFlags = 32L;
                }
                this.requestRebind();
                break;
            case 2:
                // Uses the same four tagged views as variant 1, but the bits and masks differ
                // because the text model uses six slots.
                Object[] bindings = ViewDataBinding.mapBindings(null, view, 4, null, null);
                this.callback = new z0_2(this, 22);
                this.dirtyFlags = -1L;

                ((LinearLayout)bindings[0]).setTag((Object)null);
                this.titleView = (TextView)bindings[1];
                this.titleView.setTag((Object)null);
                this.subtitleView = (TextView)bindings[2];
                this.subtitleView.setTag((Object)null);
                this.mutableData = (EditText)bindings[3];
                ((EditText)this.mutableData).setTag((Object)null);
                this.setRootTag(view);
                synchronized(this) {
                    // 64 is the text variant's full-refresh bit. It alone gates the setTextWatcher
                    // call, so that call runs on the first pass and after invalidateAll.
                    this.dirtyFlags = 64L;
                }
                this.requestRebind();
                break;
            default:
                // any other variant falls back to the section header layout
                Object[] topBindings = ViewDataBinding.mapBindings(null, view, 4, null, null);
                // Header layout indexes: 1 is the icon ImageView, 2 the title TextView, 3 the
                // action ImageView and 0 the root ConstraintLayout. The icon goes into
                // subtitleView and the action image into data.
                this.data = (ImageView)topBindings[3];
                this.subtitleView = (ImageView)topBindings[1];
                this.titleView = (TextView)topBindings[2];
                // Sets the variant to 0 so that later switches take the header branch even for an
                // out-of-range variant.
                this.layoutVariant = 0;
                // This OnClickListener with source id 1 forwards clicks to
                // _internalCallbackOnClick on this binding.
                this.callback = new OnClickListener(this, 1);

                this.dirtyFlags = -1L;
                ((ImageView)this.data).setTag((Object)null);
                ((ImageView)this.subtitleView).setTag((Object)null);
                ((ConstraintLayout)topBindings[0]).setTag((Object)null);
                this.titleView.setTag((Object)null);

                setRootTag(view);
                synchronized(this) {
                    // 64 is the header's full-refresh bit; besides refreshing every value, it is
                    // the only bit that sets the click listener.
                    this.dirtyFlags = 64L;
                }
                requestRebind();
                break;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites pending bits with the variant's full-refresh bit: 32 for variant 1, 64
            // for variants 0 and 2. For example, 64 in the header matches all of 69, 70, 76, 84
            // and 100, so every view is refreshed.
            dirtyFlags = layoutVariant == 1 ? 32L : 64L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        // Any nonzero bit counts as pending, including the all-ones value set during construction.
        synchronized(this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object obj, int fieldId) {
        // Each branch casts obj to the type registered in that slot and sets the slot's bit only
        // when fieldId is 0. It returns true in that case and false otherwise, including for
        // unknown slots.
        boolean changed = false;
        ObservableField observable;
        switch (this.layoutVariant) {
            // Header slots: slot 0 (icon tint) sets 1, slot 1 (action visibility) sets 2, slot 2
            // (the SectionHeaderItem) sets 4, slot 3 (icon background) sets 8, slot 4 (title) sets
            // 16 and slot 5 (title color) sets 32.
            case 0:
                if (localFieldId != 0) {
                    if (localFieldId != 1) {
                        if (localFieldId != 2) {
                            if (localFieldId != 3) {
                                if (localFieldId != 4) {
                                    if (localFieldId == 5) {
                                        observable = (ObservableField) obj;
                                        if (fieldId == 0) {
                                            synchronized (this) {
                                                this.dirtyFlags |= 32L;
                                            }
                                            changed = true;
                                        }
                                    }
                                } else {
                                    observable = (ObservableField) obj;
                                    if (fieldId == 0) {
                                        synchronized (this) {
                                            this.dirtyFlags |= 16L;
                                        }
                                        changed = true;
                                    }
                                }
                            } else {
                                observable = (ObservableField) obj;
                                if (fieldId == 0) {
                                    synchronized (this) {
                                        this.dirtyFlags |= 8L;
                                    }
                                    changed = true;
                                }
                            }
                        } else {
                            final SectionHeaderItem shi = (SectionHeaderItem) obj;
                            if (fieldId == 0) {
                                synchronized (this) {
                                    this.dirtyFlags |= 4L;
                                }
                                changed = true;
                            }
                        }
                    } else {
                        observable = (ObservableField) obj;
                        if (fieldId == 0) {
                            synchronized (this) {
                                this.dirtyFlags |= 2L;
                            }
                            changed = true;
                        }
                    }
                } else {
                    observable = (ObservableField) obj;
                    if (fieldId == 0) {
                        synchronized (this) {
                            this.dirtyFlags |= 1L;
                        }
                        changed = true;
                    }
                }
                break;
            // Number-question slots: slot 0 (description) sets 1, slot 1 (answer) sets 2, slot 2
            // (the view model) sets 4, slot 3 (label) sets 8 and slot 4 (the visible
            // ObservableBoolean) sets 16. This variant has no slot 5.
            case 1:
                if (localFieldId != 0) {
                    if (localFieldId != 1) {
                        if (localFieldId != 2) {
                            if (localFieldId != 3) {
                                if (localFieldId == 4) {
                                    ObservableBoolean amb = (ObservableBoolean) obj;
                                    if (fieldId == 0) {
                                        synchronized (this) {
                                            this.dirtyFlags |= 16L;
                                        }
                                        changed = true;
                                    }
                                }
                            } else {
                                observable = (ObservableField) obj;
                                if (fieldId == 0) {
                                    synchronized (this) {
                                        this.dirtyFlags |= 8L;
                                    }
                                    changed = true;
                                }
                            }
                        } else {
                            final NumberSurveyQuestionViewModel model = (NumberSurveyQuestionViewModel) obj;
                            if (fieldId == 0) {
                                synchronized (this) {
                                    this.dirtyFlags |= 4L;
                                }
                                changed = true;
                            }
                        }
                    } else {
                        observable = (ObservableField) obj;
                        if (fieldId == 0) {
                            synchronized (this) {
                                this.dirtyFlags |= 2L;
                            }
                            changed = true;
                        }
                    }
                } else {
                    observable = (ObservableField) obj;
                    if (fieldId == 0) {
                        synchronized (this) {
                            this.dirtyFlags |= 1L;
                        }
                        changed = true;
                    }
                }
                break;
            // Text-question slots: slot 0 (label) sets 1, slot 1 (answer) sets 2, slot 2
            // (description) sets 4, slot 3 (input type) sets 8, slot 4 (the TextSurveyQuestion)
            // sets 16 and slot 5 (the visible ObservableBoolean) sets 32.
            default:
                if (localFieldId != 0) {
                    if (localFieldId != 1) {
                        if (localFieldId != 2) {
                            if (localFieldId != 3) {
                                if (localFieldId != 4) {
                                    if (localFieldId == 5) {
                                        ObservableBoolean amb = (ObservableBoolean) obj;
                                        if (fieldId == 0) {
                                            synchronized (this) {
                                                this.dirtyFlags |= 32L;
                                            }
                                            changed = true;
                                        }
                                    }
                                } else {
                                    final TextSurveyQuestion question = (TextSurveyQuestion) obj;
                                    if (fieldId == 0) {
                                        synchronized (this) {
                                            this.dirtyFlags |= 16L;
                                        }
                                        changed = true;
                                    }
                                }
                            } else {
                                observable = (ObservableField) obj;
                                if (fieldId == 0) {
                                    synchronized (this) {
                                        this.dirtyFlags |= 8L;
                                    }
                                    changed = true;
                                }
                            }
                        } else {
                            observable = (ObservableField) obj;
                            if (fieldId == 0) {
                                synchronized (this) {
                                    this.dirtyFlags |= 4L;
                                }
                                changed = true;
                            }
                        }
                    } else {
                        observable = (ObservableField) obj;
                        if (fieldId == 0) {
                            synchronized (this) {
                                this.dirtyFlags |= 2L;
                            }
                            changed = true;
                        }
                    }
                } else {
                    observable = (ObservableField) obj;
                    if (fieldId == 0) {
                        synchronized (this) {
                            this.dirtyFlags |= 1L;
                        }
                        changed = true;
                    }
                }
        }

        return changed;
    }

    @Override
    public final boolean setVariable(int variableId, Object value) {
        // variableId is ignored, and the value is cast to the variant's model type. Variants 0 and
        // 1 register the model in slot 2 with bit 4; variant 2 uses slot 4 with bit 16, matching
        // onFieldChange. The header model goes into mutableData and the question models into data.
        switch (this.layoutVariant) {
            case 0:
                final SectionHeaderItem shi = (SectionHeaderItem) value;
                this.updateRegistration(2, shi);
                this.mutableData = shi;
                synchronized(this) {
                    this.dirtyFlags |= 4L;
                }

                // notifyChange informs observers of the new model, then requestRebind makes
                // executeBindings re-read every field whose mask contains the model bit.
                this.notifyChange();
                this.requestRebind();
                break;
            case 1:
                final NumberSurveyQuestionViewModel model = (NumberSurveyQuestionViewModel) value;
                this.updateRegistration(2, model);
                this.data = model;
                synchronized(this) {
                    this.dirtyFlags |= 4L;
                }

                this.notifyChange();
                this.requestRebind();
                break;
            default:
                final TextSurveyQuestion question = (TextSurveyQuestion) value;
                this.updateRegistration(4, question);
                this.data = question;
                synchronized(this) {
                    this.dirtyFlags |= 16L;
                }

                this.notifyChange();
                this.requestRebind();
        }
        // Returns true for every variant, whatever variableId is.
        return true;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Takes the pending bits and zeroes them while holding the lock; any change that
            // arrives while views are being written sets fresh bits and gets its own pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        // Each branch first computes values from the fields whose masks match, then writes to the
        // views. A value whose mask does not match is left at its default and is not written.
        switch (this.layoutVariant) {
            case 0: {
                SectionHeaderItem headerItem = (SectionHeaderItem)this.mutableData;
                int iconTint;
                int actionVisibility;
                int iconBackground;
                String title;
                int titleColor;
                // Header masks, each of which also contains model bit 4 and refresh bit 64: 69 for
                // tint (1), 70 for visibility (2), 76 for background (8), 84 for title (16) and
                // 100 for title color (32). 127 covers any bit.
                if ((127L & dirtyFlags) != 0L) {
                    if ((dirtyFlags & 69L) != 0L) {
                        ObservableField tintField = null;
                        if (headerItem != null) {
                            tintField = headerItem.getIconTint();
                        }

                        // Pointing slot 0 at the current model's field keeps the listener on the
                        // model that is bound now; with no model the slot gets null.
                        this.updateRegistration(0, tintField);
                        // A null field or value unboxes to 0.
                        iconTint = ViewDataBinding.safeUnbox(tintField != null ? (Integer)tintField.get() : null);
                    } else {
                        iconTint = 0;
                    }

                    if ((dirtyFlags & 70L) != 0L) {
                        ObservableField visibilityField = null;
                        if (headerItem != null) {
                            visibilityField = headerItem.actionVisibility;
                        }

                        this.updateRegistration(1, visibilityField);
                        actionVisibility = ViewDataBinding.safeUnbox(visibilityField != null ? (Integer)visibilityField.get() : null);
                    } else {
                        actionVisibility = 0;
                    }

                    if ((dirtyFlags & 76L) != 0L) {
                        ObservableField backgroundField = null;
                        if (headerItem != null) {
                            backgroundField = headerItem.iconBackground;
                        }

                        this.updateRegistration(3, backgroundField);
                        iconBackground = ViewDataBinding.safeUnbox(backgroundField != null ? (Integer)backgroundField.get() : null);
                    } else {
                        iconBackground = 0;
                    }

                    if ((dirtyFlags & 84L) != 0L) {
                        ObservableField titleField = null;
                        if (headerItem != null) {
                            titleField = headerItem.getTitle();
                        }

                        this.updateRegistration(4, titleField);
                        if (titleField != null) {
                            title = (String)titleField.get();
                        } else {
                            // A missing model or field gives a null title, which is still written
                            // whenever mask 84 matches.
                            title = null;
                        }
                    } else {
                        title = null;
                    }

                    if ((dirtyFlags & 100L) != 0L) {
                        ObservableField colorField = null;
                        if (headerItem != null) {
                            colorField = headerItem.titleColor;
                        }

                        this.updateRegistration(5, colorField);
                        titleColor = ViewDataBinding.safeUnbox(colorField != null ? (Integer)colorField.get() : null);
                    } else {
                        titleColor = 0;
                    }
                } else {
                    // No header bit is set, so defaults are assigned and every setter below is
                    // skipped, since each mask lies within 127.
                    titleColor = 0;
                    actionVisibility = 0;
                    iconBackground = 0;
                    iconTint = 0;
                    title = null;
                }

                // Worked case: a change to actionVisibility alone sets bit 2. 2 & 70 is nonzero,
                // so only this setter runs, because 2 shares no bit with 64, 69, 76, 84 or 100.
                if ((70L & dirtyFlags) != 0L) {
                    ((ImageView)this.data).setVisibility(actionVisibility);
                }

                // Only the full-refresh bit sets the click listener, so a field or model change
                // does not set it again.
                if ((64L & dirtyFlags) != 0L) {
                    ((ImageView)this.data).setOnClickListener((OnClickListener)callback);
                }

                // Here subtitleView is the header icon ImageView; it gets its background through
                // mask 76 and its tint through mask 69.
                if ((76L & dirtyFlags) != 0L) {
                    BindingUtils.setImageBackgroundResource((ImageView)this.subtitleView, iconBackground);
                }

                if ((dirtyFlags & 69L) != 0L) {
                    BindingUtils.setImageTintColor((ImageView)this.subtitleView, iconTint);
                }

                // The title text and color are written separately, so a color change (bit 32) does
                // not rewrite the text.
                if ((dirtyFlags & 84L) != 0L) {
                    TextViewBindingAdapter.setText(this.titleView, title);
                }

                if ((dirtyFlags & 100L) != 0L) {
                    BindingUtils.setTextColor(this.titleView, titleColor);
                }

                return;
            }
            case 1: {
                // Number-question masks also contain model bit 4 and refresh bit 32: 37 for
                // description (1), 38 for answer (2), 44 for label (8) and 52 for visible (16). 63
                // covers any bit.
                NumberSurveyQuestionViewModel numberSurveyQuestionModel = (NumberSurveyQuestionViewModel)this.data;
                boolean visible = false;
                String description;
                String answer;
                String question;
                if ((63L & dirtyFlags) != 0L) {
                    if ((dirtyFlags & 37L) != 0L) {
                        ObservableField descriptionField = null;
                        if (numberSurveyQuestionModel != null) {
                            descriptionField = numberSurveyQuestionModel.description;
                        }

                        this.updateRegistration(0, descriptionField);
                        if (descriptionField != null) {
                            description = (String)descriptionField.get();
                        } else {
                            description = null;
                        }
                    } else {
                        description = null;
                    }

                    if ((dirtyFlags & 38L) != 0L) {
                        ObservableField answerField = null;
                        if (numberSurveyQuestionModel != null) {
                            // The answer field is read through a getter, while the other fields in
                            // this variant are read directly.
                            answerField = numberSurveyQuestionModel.getAnswer();
                        }

                        this.updateRegistration(1, answerField);
                        if (answerField != null) {
                            answer = (String)answerField.get();
                        } else {
                            answer = null;
                        }
                    } else {
                        answer = null;
                    }

                    if ((dirtyFlags & 44L) != 0L) {
                        ObservableField questionField = null;
                        if (numberSurveyQuestionModel != null) {
                            questionField = numberSurveyQuestionModel.label;
                        }

                        this.updateRegistration(3, questionField);
                        if (questionField != null) {
                            question = (String)questionField.get();
                        } else {
                            question = null;
                        }
                    } else {
                        question = null;
                    }

                    if ((dirtyFlags & 52L) != 0L) {
                        ObservableBoolean visibleField = null;
                        if (numberSurveyQuestionModel != null) {
                            visibleField = numberSurveyQuestionModel.visible;
                        }

                        this.updateRegistration(4, visibleField);
                        // visible stays false when there is no model or no flag.
                        if (visibleField != null) {
                            visible = visibleField.get();
                        }
                    }
                } else {
                    answer = null;
                    question = null;
                    description = null;
                }

                if ((dirtyFlags & 37L) != 0L) {
                    // The description goes to titleView and the label to subtitleView, both
                    // through loadSpannedHTML.
                    BindingUtils.loadSpannedHTML(this.titleView, description);
                }

                if ((dirtyFlags & 44L) != 0L) {
                    BindingUtils.loadSpannedHTML((TextView)this.subtitleView, question);
                }

                // The label view's visibility follows the visible flag through
                // convertBoolToVisibility.
                if ((dirtyFlags & 52L) != 0L) {
                    ((TextView)this.subtitleView).setVisibility(BindingUtils.convertBoolToVisibility(visible));
                }

                // The answer is written back into the EditText whenever the answer, model or
                // refresh bit is set.
                if ((dirtyFlags & 38L) != 0L) {
                    TextViewBindingAdapter.setText((EditText)this.mutableData, answer);
                }

                if ((dirtyFlags & 32L) != 0L) {
                    // The watcher is set only on a full refresh (bit 32), using the callback built
                    // in the constructor.
                    TextViewBindingAdapter.setTextWatcher((EditText)this.mutableData, null, null, null, (z0_2)callback);
                }

                return;
            }
            default: {
                // Text-question masks also contain model bit 16 and refresh bit 64: 81 for label
                // (1), 82 for answer (2), 84 for description (4), 88 for input type (8) and 112
                // for visible (32). 127 covers any bit.
                TextSurveyQuestion tviModel = (TextSurveyQuestion)this.data;
                int inputType;
                boolean visible;
                String description;
                String question;
                String answer;
                if ((127L & dirtyFlags) != 0L) {
                    if ((dirtyFlags & 81L) != 0L) {
                        ObservableField questionField = null;
                        if (tviModel != null) {
                            questionField = tviModel.label;
                        }

                        this.updateRegistration(0, questionField);
                        if (questionField != null) {
                            question = (String)questionField.get();
                        } else {
                            question = null;
                        }
                    } else {
                        question = null;
                    }

                    if ((dirtyFlags & 82L) != 0L) {
                        ObservableField answerField = null;
                        if (tviModel != null) {
                            answerField = tviModel.getAnswer();
                        }

                        this.updateRegistration(1, answerField);
                        if (answerField != null) {
                            answer = (String)answerField.get();
                        } else {
                            answer = null;
                        }
                    } else {
                        answer = null;
                    }

                    if ((dirtyFlags & 84L) != 0L) {
                        ObservableField descriptionField = null;
                        if (tviModel != null) {
                            descriptionField = tviModel.description;
                        }

                        this.updateRegistration(2, descriptionField);
                        if (descriptionField != null) {
                            description = (String)descriptionField.get();
                        } else {
                            description = null;
                        }
                    } else {
                        description = null;
                    }

                    if ((dirtyFlags & 88L) != 0L) {
                        ObservableField inputTypeField = null;
                        if (tviModel != null) {
                            inputTypeField = tviModel.getInputType();
                        }

                        this.updateRegistration(3, inputTypeField);
                        // A missing field or value gives an input type of 0.
                        inputType = ViewDataBinding.safeUnbox(inputTypeField != null ? (Integer)inputTypeField.get() : null);
                    } else {
                        inputType = 0;
                    }

                    if ((dirtyFlags & 112L) != 0L) {
                        ObservableBoolean visibleField = null;
                        if (tviModel != null) {
                            visibleField = tviModel.visible;
                        }

                        // The visible flag is slot 5 here, not slot 4 as in variant 1, because
                        // slot 4 holds the model.
                        this.updateRegistration(5, visibleField);
                        if (visibleField != null) {
                            visible = visibleField.get();
                        } else {
                            visible = false;
                        }
                    } else {
                        visible = false;
                    }
                } else {
                    description = null;
                    visible = false;
                    question = null;
                    answer = null;
                    inputType = 0;
                }

                // The label goes to titleView; the description and the visibility both go to
                // subtitleView, so they share one view.
                if ((dirtyFlags & 81L) != 0L) {
                    BindingUtils.loadSpannedHTML(this.titleView, question);
                }

                if ((dirtyFlags & 112L) != 0L) {
                    ((TextView)this.subtitleView).setVisibility(BindingUtils.convertBoolToVisibility(visible));
                }

                if ((dirtyFlags & 84L) != 0L) {
                    BindingUtils.loadSpannedHTML((TextView)this.subtitleView, description);
                }

                if ((dirtyFlags & 82L) != 0L) {
                    TextViewBindingAdapter.setText((EditText)this.mutableData, answer);
                }

                // The input type is applied only when mask 88 matches and the build SDK level is
                // at least 3.
                if ((dirtyFlags & 88L) != 0L && ViewDataBinding.getBuildSdkInt() >= 3) {
                    ((EditText)this.mutableData).setInputType(inputType);
                }

                if ((dirtyFlags & 64L) != 0L) {
                    // The watcher is set only on a full refresh (bit 64).
                    TextViewBindingAdapter.setTextWatcher((EditText)this.mutableData, null, null, null, (z0_2)callback);
                }

                return;
            }
        }
    }

    /**
     * Called by the OnClickListener built in the header constructor; the id argument is not used.
     * mutableData holds the SectionHeaderItem only in variant 0, where that listener is set. When
     * no model has been set yet, a click does nothing; otherwise the model's onClick is invoked.
     */
    @Override
    public void _internalCallbackOnClick(int v, View callbackArg_0) {
        final SectionHeaderItem shiModel = (SectionHeaderItem)this.mutableData;
        if (shiModel != null) {
            shiModel.getOnClick().invoke();
        }

    }
}
