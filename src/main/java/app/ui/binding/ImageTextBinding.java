/*
 * Binds one of two small layouts, chosen by the constructor. One is an image whose background
 * follows a SectionHeaderLogoItem's index field and whose tint follows its lastIndex field; the
 * other is a text view showing a TextItemViewModel's text. Changes to observables arrive in
 * onFieldChange, which sets bits in dirtyFlags, and setVariable swaps the model and marks it
 * dirty; both lead to a rebind. executeBindings takes and clears the bits under the lock,
 * re-registers listeners on the model's current fields and writes only the values whose bits were
 * set. The slots viewData and dataHolder hold different types in each variant, so every method
 * switches on layoutVariant before casting them.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.survey.SectionHeaderLogoItem;
import app.survey.TextItemViewModel;

import com.fenlevio.core.utils.BindingUtils;

public final class ImageTextBinding extends StepBuiltBinding {
    /**
     * Set by the constructor that was used: 0 for the image layout, 1 for the text layout. Every
     * override switches on it, and any value other than 0 takes the text branch.
     */
    public final int layoutVariant;
    /**
     * Pending-update bits. In the image variant, 1 means lastIndex changed, 2 the model was
     * replaced, 4 index changed and 8 a full refresh. In the text variant, 1 means the text
     * changed, 2 the model was replaced and 4 a full refresh. Reads and writes happen inside
     * synchronized(this).
     */
    public long dirtyFlags;
    /**
     * Holds the ImageView in the image variant and the TextItemViewModel in the text variant; the
     * casts in executeBindings depend on that pairing.
     */
    public Object viewData;
    /**
     * Holds the SectionHeaderLogoItem in the image variant and the bound TextView in the text
     * variant.
     */
    public Object dataHolder;

    /**
     * Image variant: the ImageView is passed in rather than looked up, and the count 3 passed up
     * matches local slots 0 to 2 used by onFieldChange. No dirty bits are set and no rebind is
     * requested here, so values are written after setVariable or invalidateAll.
     */
    public ImageTextBinding(View view, ImageView viewData) {
        super(null, view, 3);
        this.layoutVariant = 0;
        this.viewData = viewData;
    }

    public ImageTextBinding(View view) {
        super(null, view, 2);
        this.layoutVariant = 1;
        // Looks up the two tagged views of the text layout: index 0 is the LinearLayout root and
        // index 1 the TextView. The slot count 2 covers slot 0 (the text field) and slot 1 (the
        // model).
        Object[] topBindings = ViewDataBinding.mapBindings(null, view, 2, null, null);

        // All bits are set while the views are wired up; they are replaced below by the single
        // full-refresh bit 4 before the first rebind is requested.
        this.dirtyFlags = -1L;
        ((LinearLayout)topBindings[0]).setTag((Object)null);
        this.dataHolder = (TextView)topBindings[1];
        ((TextView)this.dataHolder).setTag((Object)null);
        // Tags the root view with this binding after the layout tags are cleared.
        this.setRootTag(view);
        synchronized(this) {
            this.dirtyFlags = 4L;
        }
        this.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites any pending bits with the variant's full-refresh bit: 8 for the image
            // layout, 4 for the text layout. For example, 8 matches both the 11 and 14 masks in
            // executeBindings, so tint and background are both reapplied.
            dirtyFlags = layoutVariant == 0 ? 8L : 4L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit counts as pending, including the all-ones value set during
            // construction.
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object obj, int fieldId) {
        // Maps a listener slot to its dirty bit. It returns true only when fieldId is 0; other
        // field ids and unknown slots leave the flags unchanged and return false.
        boolean changed = false;
        ObservableField observable;
        switch (this.layoutVariant) {
            // Image slots: slot 0 (lastIndex) sets bit 1, slot 1 (the SectionHeaderLogoItem) sets
            // bit 2, and slot 2 (index) sets bit 4.
            case 0:
                if (localFieldId != 0) {
                    if (localFieldId != 1) {
                        if (localFieldId == 2) {
                            observable = (ObservableField) obj;
                            if (fieldId == 0) {
                                synchronized (this) {
                                    this.dirtyFlags |= 4L;
                                }
                                changed = true;
                            }
                        }
                    } else {
                        final SectionHeaderLogoItem shli = (SectionHeaderLogoItem) obj;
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
            default:
                // Text slots: slot 0 (the text field) sets bit 1 and slot 1 (the
                // TextItemViewModel) sets bit 2.
                if (localFieldId != 0) {
                    if (localFieldId == 1) {
                        final TextItemViewModel model = (TextItemViewModel) obj;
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
        // variableId is not examined, so the value must be of the variant's model type or the cast
        // fails. The model is registered in slot 1 so that its own notifications reach
        // onFieldChange, then stored and marked with bit 2. The method returns true for either
        // variant.
        switch (this.layoutVariant) {
            case 0:
                final SectionHeaderLogoItem shli = (SectionHeaderLogoItem) value;
                this.updateRegistration(1, shli);
                this.dataHolder = shli;
                synchronized(this) {
                    this.dirtyFlags |= 2L;
                }

                // notifyChange informs observers of this binding, then requestRebind schedules
                // executeBindings so that every field depending on bit 2 is read again.
                this.notifyChange();
                this.requestRebind();
                return true;
            default:
                final TextItemViewModel model = (TextItemViewModel) value;
                this.updateRegistration(1, model);
                this.viewData = model;
                synchronized(this) {
                    this.dirtyFlags |= 2L;
                }

                this.notifyChange();
                this.requestRebind();
                return true;
        }
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Takes a snapshot and clears the bits under the lock, so bits set by changes that
            // arrive during binding stay for the next pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        switch (this.layoutVariant) {
            case 0: {
                SectionHeaderLogoItem model2 = (SectionHeaderLogoItem)this.dataHolder;
                int backgroundResource = 0;
                int tintColor;
                // 15 is the union of all image bits. When none is set, nothing is read, both
                // values stay 0 and the two setters below are skipped too.
                if ((15L & dirtyFlags) != 0L) {
                    if ((dirtyFlags & 11L) != 0L) {
                        ObservableField lastIndexField = null;
                        if (model2 != null) {
                            lastIndexField = model2.lastIndex;
                        }

                        // Points slot 0 at the current model's lastIndex, or at null when there is
                        // no model, so the listener moves when the model is replaced.
                        this.updateRegistration(0, lastIndexField);
                        // safeUnbox turns a null field or value into 0, so a missing model gives a
                        // tint of 0.
                        tintColor = ViewDataBinding.safeUnbox(lastIndexField != null ? (Integer)lastIndexField.get() : null);
                    } else {
                        tintColor = 0;
                    }

                    if ((dirtyFlags & 14L) != 0L) {
                        ObservableField indexField = null;
                        if (model2 != null) {
                            indexField = model2.index;
                        }

                        this.updateRegistration(2, indexField);
                        backgroundResource = ViewDataBinding.safeUnbox(indexField != null ? (Integer)indexField.get() : null);
                    }
                } else {
                    tintColor = 0;
                }

                // Worked case: a change to index alone sets bit 4. 4 & 14 is nonzero, so the
                // background is set; 4 & 11 is 0, so the tint is left alone.
                if ((14L & dirtyFlags) != 0L) {
                    BindingUtils.setImageBackgroundResource((ImageView)this.viewData, backgroundResource);
                }

                if ((dirtyFlags & 11L) != 0L) {
                    BindingUtils.setImageTintColor((ImageView)this.viewData, tintColor);
                }

                return;
            }
            default: {
                TextItemViewModel model = (TextItemViewModel)this.viewData;
                // 7 covers a text change, a model change and a full refresh. A null model or field
                // leaves the text null, and that null is still written to the TextView.
                long textDirty = dirtyFlags & 7L;
                String chocsFavouriteText = null;
                if (textDirty != 0L) {
                    ObservableField textField = null;
                    if (model != null) {
                        textField = model.getText();
                    }

                    this.updateRegistration(0, textField);
                    if (textField != null) {
                        chocsFavouriteText = (String)textField.get();
                    }
                }

                // Writes to the TextView in dataHolder only when one of the text bits was set.
                if (textDirty != 0L) {
                    TextViewBindingAdapter.setText((TextView)this.dataHolder, chocsFavouriteText);
                }

                return;
            }
        }
    }
}
