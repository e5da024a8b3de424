/*
 * Binds a twelve-slot layout onto MainDrawerBinding and sets two of its texts from fixed string
 * keys. A static helper maps the views before the superclass constructor runs. The private
 * constructor passes eight of them up, clears tags and binds the optional view in slot 4.
 * executeBindings acts only on the full-rebind bit 0x2, so the texts are written on the first pass
 * and after invalidateAll, and model changes alter no view.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.alvatix.isay.R;
import com.fenlevio.core.utils.BindingUtils;

import app.survey.AuthViewModel;
import views.ViewUtils;

public final class UpdateDialogBinding extends MainDrawerBinding {

    /**
     * Seven layout ids mapped to slots 5–11; slots 0–4 come from the layout's bound views.
     */
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.background_view, 5);
        sViewsWithIds.put(R.id.drawer_layout, 6);
        sViewsWithIds.put(R.id.coordinatorLayout, 7);
        sViewsWithIds.put(R.id.fragmentContainer, 8);
        sViewsWithIds.put(R.id.app_update_dialog, 9);
        sViewsWithIds.put(R.id.navigationBar, 10);
        sViewsWithIds.put(R.id.nav_view, 11);
    }

    public long mDirtyFlags = -1L;
    public final TextView titleView;

    public UpdateDialogBinding(View root) {
        this(root, bindings(root));
    }

    // The views are mapped first so they can be handed to the base constructor
    private UpdateDialogBinding(View root, Object[] bindings) {
        super(root, (ConstraintLayout) bindings[9], (TextView) bindings[2], (View) bindings[5],
                (DrawerLayout) bindings[6], (LinearLayout) bindings[1], (NavigationView) bindings[11],
                (BottomNavigationView) bindings[10], (RelativeLayout) bindings[0]);
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) bindings[7];
        FrameLayout fragmentContainer = (FrameLayout) bindings[8];
        titleText.setTag(null);
        footer.setTag(null);
        Object contentArea = bindings[4];
        // Slot 4 may be absent from the layout, so it is passed to ViewUtils.bind only when
        // mapBindings found it.
        if (contentArea != null) {
            ViewUtils.bind((View) contentArea);
        }
        titleView = (TextView) bindings[3];
        titleView.setTag(null);
        toolbarLayout.setTag(null);
        setRootTag(root);
        synchronized (this) {
            // 0x2 is the full-rebind bit and the only one executeBindings checks.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    private static Object[] bindings(View root) {
        // Runs before the superclass constructor, so it may use only the static map and the root,
        // never instance fields.
        return androidx.databinding.ViewDataBinding.mapBindings(null, root, 12, null, sViewsWithIds);
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The texts do not depend on the model, so they are written only on full rebinds; a pass
        // with only 0x1 set writes nothing.
        if ((dirtyFlags & 0x2L) != 0) {
            BindingUtils.setDynamicText(titleText, "update_downloaded_dialog_restart_button");
            BindingUtils.setDynamicText(titleView, "update_downloaded_dialog_title");
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public final boolean onFieldChange(int index, Object observable, int fieldId) {
        switch (index) {
            case 0:
                return onChangeModel((AuthViewModel) observable, fieldId);
        }
        return false;
    }

    private boolean onChangeModel(AuthViewModel model, int fieldId) {
        // Setting 0x1 makes hasPendingBindings true, but executeBindings changes no view for this
        // bit.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object observable) {
        // Null clears the model, and a non-null value of another type is refused with false. The
        // assignment registers no listener and sets no dirty bit, so no pass is scheduled.
        if (observable != null && !(observable instanceof AuthViewModel)) return false;
        model = (AuthViewModel) observable;
        return true;
    }
}
