/*
 * Abstract base binding that holds a points view and a value text view passed in by a subclass,
 * together with the SurveyInviteItemViewModel it shows, and reserves eight observer slots for
 * whatever that subclass registers.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.survey.SurveyInviteItemViewModel;

import com.fenlevio.core.ui.widget.PointsView;

public abstract class PointsTextItemBinding extends ViewDataBinding {
    public final PointsView pointsView;
    public final TextView valueText;
    public SurveyInviteItemViewModel item;

    public PointsTextItemBinding(View root, PointsView pointsView, TextView valueText) {
        super(null, root, 8);
        this.pointsView = pointsView;
        this.valueText = valueText;
    }

}
