package app.survey

import androidx.databinding.ObservableField
import app.input.PasswordTextWatcher
import com.alvatix.isay.R

class ChipItem(name: String, val position: Int, val listener: PasswordTextWatcher) : ObservableViewModel() {
    val chipName = ObservableField(name)
    val chipIcon = ObservableField(R.drawable.brand_color_chip)

    init {
        // propertyId holds the layout used to render this chip.
        propertyId = R.layout.item_chip
    }
}
