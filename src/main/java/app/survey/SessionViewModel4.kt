/*
 * Holds the schedulers, auth model, token store and preferences taken from the base component.
 * observeAuth fetches the user on ioScheduler and passes the result or error to StartupHandler
 * kinds 4 and 5 on mainScheduler.
 */
package app.survey

import android.content.SharedPreferences
import app.auth.AuthenticationModel
import app.data.AuthRepository
import app.data.LocalizedStrings
import app.injection.IoSchedulerFactory
import app.injection.MainSchedulerFactory
import app.user.AuthTokenStore
import core.BaseComponentProvider
import io.reactivex.Scheduler

class SessionViewModel4 : BaseViewModel() {

    lateinit var ioScheduler: Scheduler
    lateinit var mainScheduler: Scheduler
    lateinit var authenticationModel: AuthenticationModel
    val tokenManager: AuthTokenStore
    lateinit var resourceModel: LocalizedStrings
    val sharedPreferences: SharedPreferences

    init {
        val appComponent = BaseComponentProvider.getBaseComponent()
        val module = appComponent.module
        ioScheduler = IoSchedulerFactory.get(module)
        mainScheduler = MainSchedulerFactory.get(module)

        authenticationModel = appComponent.authModelProvider.get()
        tokenManager = appComponent.recruitmentRepoProvider.get()
        resourceModel = appComponent.resourceModelProvider.get()

        sharedPreferences = appComponent.preferences
        // The session object this returns is not stored.
        appComponent.sessionProvider.get()
    }

    /**
     * Each call adds a new fetch and subscription, and earlier ones stay in disposables.
     */
    fun observeAuth() {
        disposables.add((authenticationModel as AuthRepository).fetchUser()
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .subscribe(
                SwitchConsumer(25, StartupHandler(this, 4)),
                SwitchConsumer(26, StartupHandler(this, 5))
            ))
    }
}
