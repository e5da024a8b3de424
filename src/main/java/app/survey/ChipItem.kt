/*
 * Holds a chip's bindable name and icon, starting from the given name and the brand chip drawable,
 * plus its position and listener.
 */
package app.survey

import androidx.databinding.ObservableField
import watchers.PasswordTextWatcher
import com.alvatix.isay.R

class ChipItem(name: String, val position: Int, val listener: PasswordTextWatcher) : ObservableViewModel() {
    @JvmField val chipName = ObservableField(name)
    @JvmField val chipIcon = ObservableField(R.drawable.brand_color_chip)

    init {
        propertyId = R.layout.item_chip
    }
}
