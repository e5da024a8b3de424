package app.survey

import android.content.SharedPreferences
import app.auth.AuthenticationModel
import app.injection.AppModule
import app.data.AuthRepository
import app.data.LocalizedStrings
import app.injection.AppComponent
import app.injection.SchedulerProvider
import app.user.AuthTokenStore
import io.reactivex.Scheduler

class SessionViewModel4 : BaseViewModel() {

    lateinit var ioScheduler: Scheduler
    lateinit var mainScheduler: Scheduler
    lateinit var authenticationModel: AuthenticationModel
    val recruitmentRepo: AuthTokenStore
    lateinit var resourceModel: LocalizedStrings
    val prefs: SharedPreferences

    init {
        val appComponent = AppModule.component() as AppComponent
        val module = appComponent.module
        ioScheduler = androidx.lifecycle.z0_2.l(module)
        mainScheduler = SchedulerProvider.mainThreadScheduler(module)

        authenticationModel = appComponent.authModelProvider.get()
        recruitmentRepo = appComponent.recruitmentRepoProvider.get()
        resourceModel = appComponent.resourceModelProvider.get()

        prefs = appComponent.preferences()
        // The returned value is unused; only the call itself matters here.
        appComponent.sessionProvider.get()
    }

    /**
     * Refreshes the user on the io scheduler. Success goes to SessionCallback kind 4 and failure
     * to kind 5, both on the main thread.
     */
    fun observeAuth() {
        (authenticationModel as AuthRepository).refreshUser()
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .subscribe(
                ConsumerAdapter(25, SessionCallback(this, 4)),
                ConsumerAdapter(26, SessionCallback(this, 5))
            )
    }
}
