/*
 * Abstract base for bindings whose layout has a points view and shows one ProfileLockItem, with
 * four observer slots for the item and the three fields ArrowTitleItemBinding watches.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.survey.ProfileLockItem;

import com.fenlevio.core.ui.widget.PointsView;

public abstract class PointsItemBinding extends ViewDataBinding {
    public final PointsView pointsView;
    public ProfileLockItem item;

    public PointsItemBinding(View root, PointsView pointsView) {
        super(null, root, 4);
        this.pointsView = pointsView;
    }
}
