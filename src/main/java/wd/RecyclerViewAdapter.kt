package wd

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.survey.ObservableViewModel

/**
 * List adapter of the data-bound screens: each item is shown with the layout its [ObservableViewModel.propertyId]
 * names, and bound as that layout's variable.
 */
class RecyclerViewAdapter : RecyclerView.Adapter<RecyclerViewAdapter.BindingHolder>() {

    val items = ArrayList<ObservableViewModel>()

    class BindingHolder(val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].propertyId ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingHolder =
        BindingHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.context), viewType, parent, false))

    override fun onBindViewHolder(holder: BindingHolder, position: Int) {
        holder.binding.setVariable(0, items[position]) // each binding holds one variable and takes it under any id
        holder.binding.executePendingBindings()
    }
}
