/*
 * Drawer header state: on construction it fetches the localized strings from the application's
 * component and fills in the points label and count as zero, leaving the title empty.
 */
package app.survey

import androidx.databinding.ObservableField
import com.alvatix.isay.R
import core.CoreApplication
import app.injection.AppModule
import app.data.LocalizedStrings

class DrawerHeaderModel(val parent2: AuthViewModel) : ObservableViewModel() {

    val title = ObservableField("")
    val points = ObservableField("")
    val pointsCount = ObservableField("")

    lateinit var resourceModel: LocalizedStrings

    init {
        // The cast requires the base component to be an AppModule; any other component type throws
        // here.
        resourceModel = (CoreApplication.get().baseComponent as AppModule).localizedStringsProvider.get() as LocalizedStrings
        this.propertyId = R.layout.drawer_item_header
        points.set(java.lang.String.format(resourceModel.translate("general_label_yourPoints"), java.lang.String.valueOf(0)))
        pointsCount.set(java.lang.String.valueOf(0))
    }
}
