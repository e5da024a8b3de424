/*
 * Binds a SplashViewModel to a layout holding a logo image, a label text and the container around
 * it. setItem registers the view model as slot 0, and executeBindings registers its label field as
 * slot 1 and its has-label flag as slot 2. onFieldChange maps these slots to bits 1, 2 and 4, and
 * bit 8 is the full rebind. Each pass reads only the fields whose bits are set and updates either
 * the label text or the container's visibility.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ObservableField;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.survey.SplashViewModel;

import com.alvatix.isay.R;
import com.fenlevio.core.utils.BindingUtils;

public final class LogoItemBinding extends ImageItemBinding {
    /**
     * Gives the logo image view slot 4 of the mapBindings array, which is the slot the super
     * constructor receives.
     */
    public static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.logo_image_view, 4);
    }

    public final LinearLayout container;
    public final TextView titleText;
    public long dirtyFlags;

    public LogoItemBinding(View root) {
        // The image view must reach the super constructor first, so mapBindings runs here only to
        // fetch slot 4 and then again below for the other views.
        super(root, (ImageView) mapBindings(null, root, 5, null, viewIdMap)[4]);
        this.dirtyFlags = -1L;
        Object[] bindings = mapBindings(null, root, 5, null, viewIdMap);
        RelativeLayout rootLayout = (RelativeLayout) bindings[0];
        rootLayout.setTag(null);
        Object header = bindings[3];
        if (header != null) {
            ConstraintLayout headerLayout = (ConstraintLayout) (View) header;
        }

        LinearLayout containerLayout = (LinearLayout) bindings[1];
        this.container = containerLayout;
        containerLayout.setTag(null);
        TextView title = (TextView) bindings[2];
        this.titleText = title;
        title.setTag(null);
        this.setRootTag(root);
        synchronized (this) {
            // With only bit 8 set, the first pass reads both fields and sets both views.
            this.dirtyFlags = 8L;
        }

        this.requestRebind();
    }

    @Override
    public final void executeBindings() {
        long dirty;
        synchronized (this) {
            dirty = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        SplashViewModel item = this.item;
        String label = null;
        boolean hasLabel = false;
        // Mask 11 is the label bit 2 plus item bit 1 and full bit 8, and mask 13 swaps in
        // has-label bit 4. A has-label change sets only bit 4, so 13 matches and 11 does not, and
        // only the container visibility is updated.
        if ((dirty & 15L) != 0L) {
            if ((dirty & 11L) != 0L) {
                ObservableField labelField;
                if (item != null) {
                    labelField = item.getSplashLabel();
                } else {
                    labelField = null;
                }

                // Slot 1 ties later changes of the label field to bit 2 in onFieldChange, and
                // registering on each pass follows the current view model's field.
                this.updateRegistration(1, labelField);
                if (labelField != null) {
                    label = (String) labelField.get();
                } else {
                    label = null;
                }
            } else {
                label = null;
            }

            if ((dirty & 13L) != 0L) {
                ObservableField hasLabelField;
                if (item != null) {
                    hasLabelField = item.getHasSplashLabel();
                } else {
                    hasLabelField = null;
                }

                this.updateRegistration(2, hasLabelField);
                // A null field or a null value unboxes to false.
                hasLabel = safeUnbox(hasLabelField != null ? (Boolean) hasLabelField.get() : null);
            }
        }

        if ((dirty & 13L) != 0L) {
            // The visibility is applied to the container view, not to the title text view itself.
            this.container.setVisibility(BindingUtils.convertBoolToVisibility(hasLabel));
        }

        if ((dirty & 11L) != 0L) {
            TextViewBindingAdapter.setText(this.titleText, label);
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
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }

        return false;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object sender, int fieldId) {
        if (localFieldId == 0) {
            SplashViewModel changedItem = (SplashViewModel) sender;
            if (fieldId == 0) {
                synchronized(this) {
                    dirtyFlags |= 1L;
                    return true;
                }
            }
        }

        if (localFieldId == 1) {
            ObservableField field = (ObservableField) sender;
            if (fieldId == 0) {
                synchronized(this) {
                    dirtyFlags |= 2L;
                    return true;
                }
            }
        }

        if (localFieldId == 2) {
            ObservableField field = (ObservableField) sender;
            if (fieldId == 0) {
                synchronized(this) {
                    dirtyFlags |= 4L;
                    return true;
                }
            }
        }
        return false;

    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // variableId is ignored. A null is passed on to setItem, while an object of any other type
        // is refused with false instead of a cast error.
        if (variable != null && !(variable instanceof SplashViewModel)) return false;
        this.setItem((SplashViewModel) variable);
        return true;
    }

    @Override
    public final void setItem(SplashViewModel item) {
        // Slot 0 lets a change on the view model itself set bit 1. Bit 1 is in both field masks,
        // so the next pass reads and registers the new model's fields.
        this.updateRegistration(0, item);
        this.item = item;
        synchronized(this) {
            this.dirtyFlags |= 1L;
        }

        this.notifyChange();
        requestRebind();
    }
}
