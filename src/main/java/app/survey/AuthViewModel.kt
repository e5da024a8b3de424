/*
 * Keeps a view model in step with the signed-in user. Init pulls the auth model, preferences,
 * strings and preference store from AppModule and picks its schedulers before subscribing, because
 * the subscription uses them. Each distinct user change then reaches HomeDataAction on the main
 * thread, and errors reach handleError.
 */
package app.survey

import android.content.SharedPreferences
import androidx.lifecycle.z0_2
import app.auth.AuthenticationModel
import app.data.AuthRepository
import app.data.LocalizedStrings
import app.injection.AppModule
import app.injection.SchedulerProvider
import app.logging.Logger2
import app.managers.PreferenceStore
import core.CoreApplication
import io.reactivex.Scheduler
import java.util.Locale

class AuthViewModel : BaseViewModel() {
    var email: String? = null
    var password: String? = null

    private val authModel: AuthenticationModel

    val sharedPreferences: SharedPreferences
    val resourceModel: LocalizedStrings
    val adManager: PreferenceStore
    val sessionObserver = DrawerHeaderModel(this)

    val ioScheduler: Scheduler
    val mainScheduler: Scheduler

    fun getAuthModel(): AuthenticationModel {
        return authModel

    }

    init {
        Logger2.setup()
        // The cast throws if baseComponent is not an AppModule.
        val appModule = CoreApplication.baseComponent as AppModule
        authModel = appModule.provideAuthenticationModel()
        sharedPreferences = appModule.providePrefs()
        resourceModel = appModule.provideResourceModel()
        adManager = appModule.providePreferenceModel()
        appModule.provideDependency()

        val appContext = appModule.appContext
        ioScheduler = z0_2.l(appContext)
        mainScheduler = SchedulerProvider.mainThreadScheduler(appContext)

        // userSubject is reached through AuthRepository; distinctUntilChanged comes after
        // observeOn, so a user equal to the last one delivered is dropped on the main thread.
        disposables.add(
            (authModel as AuthRepository).userSubject
                .hide()
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .distinctUntilChanged()
                .subscribe(
                    HomeDataAction(this, 0)::invoke,
                    ::handleError
                )
        )
    }

    /** Ends the session on this device: the token and the cached user go, and the texts return to the device language. */
    fun logout() {
        authModel.logout()
        // Runs after the auth logout; on a device set to German, language gives "de".
        resourceModel.setLanguage(Locale.getDefault().language)
    }

    companion object {
        var isInitialized: Boolean = false
    }
}
