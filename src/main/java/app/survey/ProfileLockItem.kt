/*
 * Holds the bindable title and progress for one row laid out with item_profile. A null progress is
 * shown as 0 with hasValue false, so the layout can tell a missing value apart from a real zero.
 */
package app.survey

import androidx.databinding.ObservableField
import app.injection.AppComponent
import com.alvatix.isay.R
import core.CoreApplication

class ProfileLockItem(
    title: String,
    progress: Int?,
    val owner: Action0?
) : ObservableViewModel() {

    val title = ObservableField("")
    val progress = ObservableField(0)
    val hasValue = ObservableField(false)

    init {
        val component = CoreApplication.component as AppComponent
        val resourceModel = component.localizedStringsProvider.get()
        val authModel = component.authenticationModelProvider.get()
        propertyId = R.layout.item_profile

        this.title.set(title)
        hasValue.set(progress != null)
        this.progress.set(progress ?: 0)
    }

}
