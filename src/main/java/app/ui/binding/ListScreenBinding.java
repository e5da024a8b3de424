/*
 * Abstract data-binding holder for a list screen. It exposes a header row, a recycler list and a
 * footer container, plus the ProfileViewModel that a concrete subclass receives through
 * setViewModel.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.survey.ProfileViewModel;

public abstract class ListScreenBinding extends ViewDataBinding {
    public final RelativeLayout footerContainer;

    public final RecyclerView itemList;

    public final LinearLayout headerContainer;

    public ProfileViewModel viewModel;

    public ListScreenBinding(View root, LinearLayout headerContainer, RecyclerView itemList, RelativeLayout footerContainer) {
        // Passes three as the number of observable slots a subclass may register.
        super(null, root, 3);
        this.headerContainer = headerContainer;
        this.itemList = itemList;
        this.footerContainer = footerContainer;
    }

    public abstract void setViewModel(ProfileViewModel arg0);
}
