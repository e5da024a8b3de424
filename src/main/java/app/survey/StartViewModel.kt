/*
 * Builds the start screen's dependencies from AppComponent once, at construction: an IO scheduler
 * and a main-thread scheduler, the authentication model, the token store, shared preferences and
 * localized strings. The observable fields hold screen state for data binding, and query is a
 * plain string kept beside searchQuery. resourceModel is declared lateinit but is assigned in
 * init, so it is set before any other member can read it.
 */
package app.survey

import android.content.SharedPreferences
import androidx.databinding.ObservableField
import app.auth.AuthenticationModel
import app.data.LocalizedStrings
import app.injection.AppComponent
import app.injection.IoSchedulerFactory
import app.injection.SchedulerProvider
import app.user.AuthTokenStore
import core.CoreApplication
import io.reactivex.Scheduler

class StartViewModel : BaseViewModel() {

    val loading = ObservableField(false)
    val searchQuery = ObservableField("")
    var query = ""
    val subtitle = ObservableField("")
    val enabled = ObservableField(true)

    val ioScheduler: Scheduler
    val mainScheduler: Scheduler

    val authModel: AuthenticationModel
    val tokenManager: AuthTokenStore
    val sharedPreferences: SharedPreferences
    lateinit var resourceModel: LocalizedStrings

    init {
        val component = CoreApplication.component as AppComponent
        val context = component.appContext
        ioScheduler = IoSchedulerFactory.get(context)
        mainScheduler = SchedulerProvider.mainThreadScheduler(context)

        authModel = component.authenticationModelProvider.get()
        tokenManager = component.authTokenStoreProvider.get()
        sharedPreferences = component.providePrefs()
        resourceModel = component.localizedStringsProvider.get()
    }
}
