/*
 * Binds a drawer header model to a header layout: the model's title and points observables fill
 * two text views, and a click on the avatar navigates to the profile screen through the model.
 * Bits in dirtyFlags stand for the view model (1, slot 0), points (2, slot 1), title (4, slot 2)
 * and full rebind (8). executeBindings clears them under the lock and touches only the views whose
 * mask matches.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.navigation.NavArgs;
import app.survey.DrawerHeaderModel;

import androidx.databinding.generated.callback.OnClickListener;

public final class ProfileHeaderBinding extends ViewDataBinding implements OnClickListener.Listener {

    /**
     * Meant to be set through setViewModel, which also registers it for change events and
     * schedules a rebind; writing the field directly skips both.
     */
    public DrawerHeaderModel viewModel;
    /**
     * Starts with every bit set, and the constructor replaces it with 8.
     */
    public long dirtyFlags = -1;

    public final TextView titleText;
    public final TextView subtitleText;
    public final ImageView avatarImage;
    public final OnClickListener callback1;

    public ProfileHeaderBinding(View root) {
        // Three observable slots: the model, its points and its title.
        super(null, root, 3);
        // Maps five views: index 0 is the root container, 1 to 3 are kept in fields, and 4 is a
        // LinearLayout.
        Object[] bindings = ViewDataBinding.mapBindings(null, root, 5, null, null);
        ((RelativeLayout) bindings[0]).setTag(null);
        Object temp = bindings[4];
        if (temp != null) {
            LinearLayout layout = (LinearLayout) (View) temp;
        }
        this.titleText = (TextView) bindings[1];
        this.titleText.setTag(null);
        this.subtitleText = (TextView) bindings[2];
        this.subtitleText.setTag(null);
        this.avatarImage = (ImageView) bindings[3];
        this.avatarImage.setTag(null);
        setRootTag(root);
        this.callback1 = new OnClickListener(this, 1);
        // Only the full-rebind bit is set; every mask in executeBindings includes it, so the first
        // pass reads both texts and sets the avatar listener.
        synchronized (this) { this.dirtyFlags = 8; }
        requestRebind();
    }

    @Override
    public final void _internalCallbackOnClick(int viewId, View callbackArg_0) {
        // viewId is not checked, and with no model set the click does nothing.
        DrawerHeaderModel viewModel = this.viewModel;
        if (viewModel == null) {
            return;
        }
        // Navigation goes through the model's getParent2() with empty arguments.
        viewModel.getParent2().navigate("talkonline://screen/profile_screen", NavArgs.EMPTY_ARGS);
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Clearing under the lock lets changes made during this pass set new bits for a later
            // pass.
            this.dirtyFlags = 0;
        }
        DrawerHeaderModel viewModel = this.viewModel;
        String subtitle = null;
        String title = null;

        if ((dirtyFlags & 0xfL) != 0) {
            // 0xb is points (2), model (1) and full rebind (8). A points change alone gives
            // dirtyFlags == 2, which rereads only the subtitle, because 2 & 0xd is 0.
            if ((dirtyFlags & 0xbL) != 0) {
                ObservableField<?> subtitle2 = null;
                // The subtitle text shows the model's points value.
                if (viewModel != null) subtitle2 = viewModel.getPoints();
                // Moves slot 1 to the current points observable, dropping the listener on a
                // replaced one.
                updateRegistration(1, subtitle2);
                if (subtitle2 != null) subtitle = (String) subtitle2.get();
            }
            if ((dirtyFlags & 0xdL) != 0) {
                ObservableField<?> title2 = null;
                if (viewModel != null) title2 = viewModel.getTitle();
                updateRegistration(2, title2);
                if (title2 != null) title = (String) title2.get();
            }
        }

        if ((dirtyFlags & 0xdL) != 0) TextViewBindingAdapter.setText(this.titleText, title);
        if ((dirtyFlags & 0xbL) != 0) TextViewBindingAdapter.setText(this.subtitleText, subtitle);
        // Only a full rebind sets the listener; the callback reads the model at click time.
        if ((dirtyFlags & 0x8L) != 0) this.avatarImage.setOnClickListener(this.callback1);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 8 alone covers every mask, so the pending bits can be overwritten.
            dirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) { if (this.dirtyFlags == 0) return false; }
        return true;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // null is accepted and clears the model, while any other type is refused with false
        // instead of failing a cast.
        if (variable != null && !(variable instanceof DrawerHeaderModel)) return false;
        setViewModel((DrawerHeaderModel) variable);
        return true;
    }

    public final void setViewModel(DrawerHeaderModel viewModel) {
        // Slot 0 watches the model object, so its whole-object notifications set bit 1.
        updateRegistration(0, viewModel);
        this.viewModel = viewModel;
        // Bit 1 is in both text masks but not in 0x8, so both texts are re-read and the listener
        // stays.
        synchronized (this) { this.dirtyFlags |= 1; }
        notifyChange();
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the model, 1 is points and 2 is title; an unknown slot reports no change.
        if (localFieldId == 0) return onChangeViewModel((DrawerHeaderModel) object, fieldId);
        if (localFieldId == 1) return onChangeViewModelPoints((ObservableField<?>) object, fieldId);
        if (localFieldId == 2) return onChangeViewModelTitle((ObservableField<?>) object, fieldId);
        return false;
    }

    private boolean onChangeViewModel(DrawerHeaderModel object, int fieldId) {
        // Only fieldId 0, the whole-object change, counts; returning true makes the base class
        // schedule a rebind.
        if (fieldId == 0) { synchronized (this) { dirtyFlags |= 1; } return true; }
        return false;
    }

    private boolean onChangeViewModelPoints(ObservableField<?> object, int fieldId) { if (fieldId == 0) { synchronized (this) { this.dirtyFlags |= 2; } return true; }  return false; }
    private boolean onChangeViewModelTitle(ObservableField<?> object, int fieldId) { if (fieldId == 0) { synchronized (this) { this.dirtyFlags |= 4; } return true; } return false; }
}
