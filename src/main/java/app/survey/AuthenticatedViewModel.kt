package app.survey

import android.content.SharedPreferences
import app.data.AuthRepository
import app.data.LocalizedStrings
import app.auth.AuthenticationModel
import app.injection.AppModule
import app.injection.SchedulerProvider
import app.managers.PreferenceStore
import app.user.AuthTokenStore
import core.BaseComponentProvider
import io.reactivex.Scheduler

class AuthenticatedViewModel : BaseViewModel() {
    private lateinit var ioScheduler: Scheduler
    private lateinit var mainScheduler: Scheduler
    lateinit var authenticationModel: AuthenticationModel
    private lateinit var cacheModel: AuthTokenStore
    lateinit var resourceModel: LocalizedStrings
    private lateinit var preferences: SharedPreferences
    private lateinit var userModel: PreferenceStore

    /**
     * The base component must be an AppModule, or the cast throws. It is read once here, so it
     * must be set up before this view model is built.
     */
    init {
        val injector = (BaseComponentProvider.getBaseComponent() as AppModule)
        ioScheduler = androidx.lifecycle.z0_2.l(injector.getAppContext())
        mainScheduler = SchedulerProvider.getMainThreadScheduler(injector.getAppContext())
        authenticationModel = injector.authenticationModelProvider.get()
        cacheModel = injector.authTokenStoreProvider.get()
        resourceModel = injector.resourceModelProvider.get()
        preferences = injector.providePrefs()
        userModel = injector.preferenceStoreProvider.get()
    }

    /**
     * The fetch runs on ioScheduler and the result is delivered on mainScheduler. Success is
     * ignored and errors go to handleError. authenticationModel must be an AuthRepository.
     */
    fun fetchData() {
        (authenticationModel as AuthRepository).fetchUser()
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe({

        }, ::handleError)
    }
}
