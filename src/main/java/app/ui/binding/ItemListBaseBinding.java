/*
 * Shared base for list bindings over a HistoryViewModel. It holds the RecyclerView and the view
 * model field and reserves five observable slots, which PointsItemBinding2 uses as ids 0 to 4.
 */
package app.ui.binding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.survey.HistoryViewModel;

public abstract class ItemListBaseBinding extends androidx.databinding.ViewDataBinding
{
    public HistoryViewModel viewModel;
    public final RecyclerView itemList;
    
    public ItemListBaseBinding(final View view, final RecyclerView itemList) {
        super(null, view, 5);
        this.itemList = itemList;
    }
    
    public abstract void setViewModel(final HistoryViewModel p0);
}
