package wd

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.viewpager.widget.PagerAdapter
import app.survey.ObservableViewModel

/** Pager adapter of the data-bound screens: one page per item, in the layout its propertyId names. */
class ViewPagerAdapter : PagerAdapter() {

    val items = ArrayList<ObservableViewModel>()

    override fun getCount(): Int = items.size

    override fun isViewFromObject(view: View, page: Any): Boolean = (page as ViewDataBinding).root === view

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val item = items[position]
        val binding = DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(container.context), item.propertyId ?: 0, container, true)
        binding.setVariable(0, item) // each binding holds one variable and takes it under any id
        binding.executePendingBindings()
        return binding
    }

    override fun destroyItem(container: ViewGroup, position: Int, page: Any) {
        container.removeView((page as ViewDataBinding).root)
    }

    override fun getItemPosition(page: Any): Int = POSITION_NONE
}
