/*
 * Drives the startup session check, with results handled by StartupCallback. loadAppStrings
 * fetches the app strings, and its handlers go on to checkSession. checkSession fetches the
 * current user and sends success and failure to StartupCallback kinds 4 and 5. Both fetches run on
 * the I/O scheduler; only the user result moves to the main thread.
 */
package app.survey

import android.content.SharedPreferences
import app.auth.AuthenticationModel
import app.data.AuthRepository
import app.data.LocalizedStrings
import app.injection.AppModule
import app.injection.IoSchedulerFactory
import app.injection.SchedulerProvider
import app.user.AuthTokenStore
import core.CoreApplication
import io.reactivex.Scheduler

class SessionViewModel : BaseViewModel() {

    val authenticationModel: AuthenticationModel
    val tokenManager: AuthTokenStore
    val resourceModel: LocalizedStrings
    val sharedPreferences: SharedPreferences

    private val ioScheduler: Scheduler
    private val mainScheduler: Scheduler

    init {
        val appModule = CoreApplication.baseComponent as AppModule

        val appContext = appModule.appContext
        ioScheduler = IoSchedulerFactory.get(appContext)
        mainScheduler = SchedulerProvider.mainThreadScheduler(appContext)

        authenticationModel = appModule.provideAuthenticationModel()
        tokenManager = appModule.provideAuthTokenStore()
        resourceModel = appModule.provideResourceModel()
        sharedPreferences = appModule.providePrefs()
    }

    fun checkSession() {
        // Kind 4 applies the user's locale and asks for the home screen; kind 5 handles failure,
        // treating unknown-host errors apart from all others.
        disposables.add(
            (authenticationModel as AuthRepository)
                .fetchUser()
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(SwitchConsumer(4, StartupCallback(this, 4)), SwitchConsumer(5, StartupCallback(this, 5)))
        )
    }

    /**
     * Loads the app strings; StartupCallback kind 0 then checks the session, and kind 3 checks it
     * after a failure too.
     */
    fun loadAppStrings() {
        // Results stay on ioScheduler, so the strings callbacks run off the main thread;
        // checkSession moves its own results to main.
        disposables.add(
            resourceModel.fetchAppStrings()
                .subscribeOn(ioScheduler)
                .observeOn(ioScheduler)
                .subscribe(SwitchConsumer(0, StartupCallback(this, 0)), SwitchConsumer(3, StartupCallback(this, 3)))
        )
    }
}
