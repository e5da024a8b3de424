/*
 * Holds the panel selection screen's state. On construction it takes the authentication model, the
 * localized strings and the preferences from the application component, and only then resolves the
 * navbar title. Choosing a panel first stores it on the authentication model and then passes it to
 * a PanelLoader of kind 5.
 */
package app.survey

import android.content.SharedPreferences
import androidx.databinding.ObservableBoolean
import app.auth.AuthenticationModel
import app.data.LocalizedStrings
import app.injection.IoSchedulerFactory
import app.injection.MainSchedulerFactory
import app.viewmodel.DisposingViewModel
import com.fenlevio.core.entity.domain.Panel
import core.CoreApplication

class PanelSelectionViewModel : DisposingViewModel() {
    lateinit var authentificationModel: AuthenticationModel
    lateinit var resourceModel: LocalizedStrings
    lateinit var sharedPreferences: SharedPreferences

    val enabledState = ObservableBoolean(true)
    @JvmField val disabledState = ObservableBoolean(false)

    var selected = false
    var navbarTitle: String = ""

    init {
        with(CoreApplication.getComponent()) {
            IoSchedulerFactory.get(appModule)
            MainSchedulerFactory.get(appModule)
            authentificationModel = authModelProvider.get()
            this@PanelSelectionViewModel.resourceModel = localizedStringsProvider.get()

            val authModelC = authModelProvider.get()
            val tokenStore = tokenManagerProvider.get()
            this@PanelSelectionViewModel.sharedPreferences = providePrefs()
        }

        // This runs after the with block because resourceModel is lateinit and is only assigned
        // inside it. Reading it earlier would throw UninitializedPropertyAccessException.
        navbarTitle = resourceModel.translate("panel_selection_navbar_title")
    }

    /** NetID: keeps the chosen panel and goes back to the login, which then starts the NetID sign-in. */
    fun savePanel(panel: Panel) {
        authentificationModel.savePanel(panel)
        // The panel is already saved on the authentication model by the time the loader receives
        // it.
        PanelLoader(this, 5).invoke(panel)
    }
}
