/*
 * Holds one text row for the item_text layout; the title resource id is turned into text once,
 * through getMenuLabel, when the row is built.
 */
package app.survey

import androidx.databinding.ObservableField
import app.data.LocalizedStrings
import app.injection.AppModule
import com.alvatix.isay.R
import core.CoreApplication

class TextItemViewModel(title: Int) : ObservableViewModel() {
    val text = ObservableField("")

    private val resourceModel: LocalizedStrings

    init {
        resourceModel = (CoreApplication.baseComponent as AppModule).provideResourceModel()

        propertyId = R.layout.item_text
        text.set(resourceModel.getMenuLabel(title))
    }
}
