package adapters

import android.view.View
import android.widget.AdapterView
import androidx.databinding.InverseBindingListener

/** The item-selected listener of a two-way bound spinner: each selection is written back through [listener]. */
class SpinnerItemListener(
    private val listener: InverseBindingListener,
    private val kind: Int,
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        listener.onChange()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        listener.onChange()
    }
}
