/*
 * Gets its schedulers, authentication model, token store, string resources and shared preferences
 * from the base component when it is built. subscribeToAuthentication then fetches the user on the
 * IO scheduler and sends the result and any error on the main scheduler to SplashNavigationAction
 * kinds 5 and 6.
 */
package app.survey

import android.content.SharedPreferences
import app.data.AuthRepository
import app.data.LocalizedStrings
import app.auth.AuthenticationModel
import app.injection.AppModule
import app.injection.SchedulerProvider
import app.user.AuthTokenStore
import core.BaseComponentProvider
import io.reactivex.Scheduler

class SurveyViewModel2 : BaseViewModel() {
    var redirectUrl: String? = null
    val sharedPreferences: SharedPreferences
    lateinit var ioScheduler: Scheduler
    lateinit var mainScheduler: Scheduler
    lateinit var authenticationModel: AuthenticationModel
    val tokenManager: AuthTokenStore
    lateinit var resourceModel: LocalizedStrings

    init {
        // Construction throws ClassCastException if the base component is not an AppModule.
        val injectionModel = (BaseComponentProvider.getBaseComponent() as AppModule)
        val appContext = injectionModel.appContext
        ioScheduler = androidx.lifecycle.z0_2.l(appContext)
        mainScheduler = SchedulerProvider.mainThreadScheduler(appContext)
        authenticationModel = injectionModel.authenticationModelProvider.get()
        tokenManager = injectionModel.repositoryModelProvider.get()
        resourceModel = injectionModel.resourceModelProvider.get()
        sharedPreferences = injectionModel.providePrefs()
        val audioModel = injectionModel.audioModelProvider.get()
    }

    fun subscribeToAuthentication() {
        // authenticationModel must be an AuthRepository. The subscription is added to disposables
        // so it is cleared with the view model, and each call starts a new fetch.
        disposables.add((authenticationModel as AuthRepository).fetchUser().subscribeOn(ioScheduler).observeOn(mainScheduler).subscribe(
                SplashNavigationAction(this, 5)::invoke,
                SplashNavigationAction(this, 6)::invoke,
        ))
    }
}
