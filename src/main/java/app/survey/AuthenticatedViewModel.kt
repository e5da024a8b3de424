package app.survey

import android.content.SharedPreferences
import app.data.AuthRepository
import app.data.LocalizedStrings
import app.auth.AuthenticationModel
import app.injection.AppModule
import app.injection.IoSchedulerFactory
import app.injection.SchedulerProvider
import app.managers.PreferenceStore
import app.user.AuthTokenStore
import core.BaseComponentProvider
import io.reactivex.Scheduler

class AuthenticatedViewModel : BaseViewModel() {
    lateinit var ioScheduler: Scheduler
    private lateinit var mainScheduler: Scheduler
    lateinit var authenticationModel: AuthenticationModel
    lateinit var tokenManager: AuthTokenStore
    lateinit var resourceModel: LocalizedStrings
    lateinit var sharedPreferences: SharedPreferences
    private lateinit var userModel: PreferenceStore

    /**
     * The base component must be an AppModule, or the cast throws. It is read once here, so it
     * must be set up before this view model is built.
     */
    init {
        val injector = (BaseComponentProvider.getBaseComponent() as AppModule)
        ioScheduler = IoSchedulerFactory.get(injector.appContext)
        mainScheduler = SchedulerProvider.mainThreadScheduler(injector.appContext)
        authenticationModel = injector.authenticationModelProvider.get()
        tokenManager = injector.authTokenStoreProvider.get()
        resourceModel = injector.resourceModelProvider.get()
        sharedPreferences = injector.providePrefs()
        userModel = injector.preferenceStoreProvider.get()
    }

    /**
     * The fetch runs on ioScheduler and the result is delivered on mainScheduler: the user goes to
     * SplashAction step 4 and an error to step 5. authenticationModel must be an AuthRepository.
     */
    fun fetchData() {
        (authenticationModel as AuthRepository).fetchUser()
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(SwitchConsumer(4, SplashAction(this, 4)), SwitchConsumer(5, SplashAction(this, 5)))
    }

    /** The app strings are in: the user is fetched next. */
    fun onLayoutDirectionLoaded() {
        SplashAction(this, 0)(Unit)
    }

    /** The app strings failed: the user is fetched all the same. */
    fun fail(throwable: Throwable) {
        SplashAction(this, 3)(throwable)
    }
}
