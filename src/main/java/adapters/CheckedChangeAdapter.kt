package adapters

import android.widget.CompoundButton
import androidx.databinding.InverseBindingListener

/** The checked-change listener of a two-way bound switch: each change is written back through [listener]. */
class CheckedChangeAdapter(
    private val listener: InverseBindingListener,
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        listener.onChange()
    }
}
