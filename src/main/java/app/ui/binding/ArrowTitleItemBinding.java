/*
 * Binds one ProfileLockItem to a row with a title text, a points view and a tappable container.
 * setVariable registers the item, executeBindings registers its title, hasValue and progress
 * fields, and onFieldChange turns each change into one dirty bit. Bit 1 is the title, 2 is
 * hasValue, 4 is the item itself, 8 is progress, and 16 is a full rebind set by the constructor
 * and invalidateAll. Each pass snapshots the bits and updates only the views whose bits are set.
 */
package app.ui.binding;

import androidx.databinding.generated.callback.OnClickListener;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ObservableField;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.survey.ProfileLockItem;

import com.alvatix.isay.R;
import com.fenlevio.core.ui.widget.PointsView;
import com.fenlevio.core.utils.BindingUtils;

public final class ArrowTitleItemBinding extends PointsItemBinding implements OnClickListener.Listener {
    /**
     * Maps the arrow and title-layout ids to slots 3 and 4 of the array that mapBindings returns,
     * so the constructor can read those views by index.
     */
    public static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.arrow, 3);
        viewIdMap.put(R.id.titleLayout, 4);
    }

    public final ConstraintLayout container;
    public final OnClickListener clickListener;
    public final TextView titleText;
    public long dirtyFlags;

    public ArrowTitleItemBinding(View root) {
        // The super constructor needs the points view before any field is set, so the views are
        // mapped here just to pick slot 1 and then mapped again below.
        super(root, (PointsView) mapBindings(null, root, 5, null, viewIdMap)[1]);
        this.dirtyFlags = -1L;
        Object[] bindings = mapBindings(null, root, 5, null, viewIdMap);
        ImageView arrowView = (ImageView) bindings[3];
        PointsView points = (PointsView) bindings[1];
        LinearLayout titleLayout = (LinearLayout) bindings[4];
        ConstraintLayout rootLayout = (ConstraintLayout) bindings[0];
        this.container = rootLayout;
        rootLayout.setTag(null);
        TextView title = (TextView) bindings[2];
        this.titleText = title;
        title.setTag(null);
        this.pointsView.setTag(null);
        this.setRootTag(root);
        // Source id 1 is handed back to _internalCallbackOnClick, which ignores it because this
        // binding has a single click source.
        this.clickListener = new OnClickListener(this, 1);
        synchronized (this) {
            // With only bit 16 set, the first pass runs every section: it attaches the click
            // listener and reads all three fields.
            this.dirtyFlags = 16L;
        }

        this.requestRebind();
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // The item is read at tap time, so a tap while no item is set does nothing.
        ProfileLockItem item = this.item;
        if (item != null) {
            item.getOwner().invoke();
        }
    }

    @Override
    public final void executeBindings() {
        long dirty;
        // The flags are taken and cleared under the lock, so a field change that arrives during
        // binding sets a fresh bit for the next pass instead of being lost.
        synchronized(this) {
            dirty = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        ProfileLockItem item = this.item;
        // These defaults reach the views when the item or a field is null; safeUnbox also gives
        // false and 0 for a null Boolean or Integer.
        boolean hasValue = false;
        String title = null;
        int progress = 0;
        // Each inner mask is the field's own bit plus 4 (item replaced) and 16 (full rebind): 21
        // for the title, 22 for hasValue, 28 for progress. For example, a title change sets only
        // bit 1, so 21 matches and 22 and 28 do not, and only the title text is read and set.
        if ((31L & dirty) != 0L) {
            if ((21L & dirty) != 0L) {
                ObservableField titleField;
                if (item != null) {
                    titleField = item.getTitle();
                } else {
                    titleField = null;
                }

                // Slot 0 routes later changes of this field to onFieldChange, which sets bit 1.
                // Registering again on each pass moves the subscription to the current item's
                // field, or drops it when there is none.
                this.updateRegistration(0, titleField);
                if (titleField != null) {
                    title = (String) titleField.get();
                }
            }

            if ((22L & dirty) != 0L) {
                ObservableField hasValueField;
                if (item != null) {
                    hasValueField = item.getHasValue();
                } else {
                    hasValueField = null;
                }

                this.updateRegistration(1, hasValueField);
                hasValue = safeUnbox(hasValueField != null ? (Boolean) hasValueField.get() : null);
            }

            if ((28L & dirty) != 0L) {
                ObservableField progressField;
                if (item != null) {
                    progressField = item.getProgress();
                } else {
                    progressField = null;
                }

                this.updateRegistration(3, progressField);
                progress = safeUnbox(progressField != null ? (Integer) progressField.get() : null);
            }
        }

        // Bit 16 comes only from the constructor and invalidateAll, so the listener is attached
        // once per full rebind and not on field changes.
        if ((dirty & 16L) != 0L) {
            this.container.setOnClickListener(this.clickListener);
        }

        if ((dirty & 21L) != 0L) {
            TextViewBindingAdapter.setText(this.titleText, title);
        }

        if ((dirty & 22L) != 0L) {
            this.pointsView.setVisibility(BindingUtils.convertBoolToVisibility(hasValue));
        }

        if ((dirty & 28L) != 0L) {
            BindingUtils.loadPointsValue(this.pointsView, progress);
        }

    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Setting only bit 16 re-runs every section, because 16 is part of all the masks in
            // executeBindings.
            dirtyFlags = 16L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (this.dirtyFlags != 0L) {
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object sender, int fieldId) {
        if (localFieldId == 0) {
            ObservableField field = (ObservableField) sender;
            if (fieldId == 0) {
                synchronized(this) {
                    dirtyFlags |= 1;
                    return true;
                }

            }
        }

        if (localFieldId == 1) {
            ObservableField field = (ObservableField) sender;
            if (fieldId == 0) {
                synchronized(this) {
                    dirtyFlags |= 2;
                    return true;
                }
            }
        }

        if (localFieldId == 2) {
            ProfileLockItem changedItem = (ProfileLockItem) sender;
            if (fieldId == 0) {
                synchronized(this) {
                    dirtyFlags |= 4;
                    return true;
                }
            }
        }

        if(localFieldId == 3){
            ObservableField field = (ObservableField) sender;
            if(fieldId == 0){
                synchronized(this){
                    dirtyFlags |= 8L;
                    return true;
                }
            }
        }

        return false;

    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // variableId is not checked. Any non-null object that is not a ProfileLockItem fails this
        // cast with a ClassCastException, while null clears the item.
        ProfileLockItem newItem = (ProfileLockItem) variable;
        // Slot 2 makes changes on the item itself set bit 4. Bit 4 is in all three field masks, so
        // the next pass re-reads and re-registers every field from the new item.
        this.updateRegistration(2, newItem);
        this.item = newItem;
        synchronized(this){
            dirtyFlags |= 4L;
        }

        this.notifyChange();
        requestRebind();
        return true;

    }
}
