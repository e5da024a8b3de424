/*
 * Abstract base for the product reward layout. It keeps final references to seven views found by a
 * subclass, along with the ProductDetailViewModel that the subclass's setViewModel stores, so
 * callers can reach these views without knowing the concrete binding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.survey.ProductDetailViewModel;

import com.fenlevio.core.ui.widget.PointsView;

public abstract class RewardBaseBinding extends ViewDataBinding {
    public final LinearLayout buttonContainer;

    public final LinearLayout balanceLayout;

    public final RelativeLayout imageContainer;

    public final TextView nameText;

    public final TextView subtitleText;

    public final PointsView pointsView;

    public final LinearLayout rootLayout;

    public ProductDetailViewModel viewModel;

    public RewardBaseBinding(View root, LinearLayout buttonContainer, TextView nameText, LinearLayout balanceLayout, PointsView pointsView, RelativeLayout imageContainer, TextView subtitleText, LinearLayout rootLayout) {
        // Ten observable slots are reserved; RewardDetailBinding registers the view model and its
        // nine fields in slots 0 through 9.
        super(null, root, 10);
        this.buttonContainer = buttonContainer;
        this.balanceLayout = balanceLayout;
        this.imageContainer = imageContainer;
        this.nameText = nameText;
        this.subtitleText = subtitleText;
        this.pointsView = pointsView;
        this.rootLayout = rootLayout;
    }

    public abstract void setViewModel(ProductDetailViewModel arg0);
}
