/*
 * Holds the dependencies a session check needs: schedulers, authentication model, token store,
 * resources and preferences, all resolved once in init. Nothing runs until observeSession is
 * called. It then fetches the user on the IO scheduler and hands the result to RouteHandler on the
 * main thread.
 */
package app.survey

import android.content.SharedPreferences
import app.auth.AuthenticationModel
import app.data.AuthRepository
import app.data.LocalizedStrings
import app.injection.AppModule
import app.injection.IoSchedulerFactory
import app.injection.MainSchedulerFactory
import app.injection.SchedulerProvider
import app.user.AuthTokenStore
import core.BaseComponentProvider
import io.reactivex.Scheduler

class SessionViewModel3 : BaseViewModel() {
    val mainScheduler: Scheduler
    val authenticationModel: AuthenticationModel
    val tokenManager: AuthTokenStore
    val resourceModel: LocalizedStrings
    val sharedPreferences: SharedPreferences
    val ioScheduler: Scheduler

    init {
        val component: AppModule = BaseComponentProvider.getBaseComponent() as AppModule
        val schedulers: SchedulerProvider = component.schedulerProvider
        this.ioScheduler = IoSchedulerFactory.get(schedulers)
        this.mainScheduler = MainSchedulerFactory.get(schedulers)
        this.authenticationModel = component.authenticationModelProvider.get()
        this.tokenManager = component.tokenManagerProvider.get()
        this.resourceModel = component.resourceModelProvider.get()
        this.sharedPreferences = component.sharedPreferences
    }

    /**
     * Each call adds another fetchUser subscription. A successful user goes to RouteHandler mode 3
     * and an error to mode 4, both wrapped in SwitchConsumer and tracked in disposables.
     */
    fun observeSession() {
        disposables.add((this.authenticationModel as AuthRepository).fetchUser()
            .subscribeOn(this.ioScheduler)
            .observeOn(this.mainScheduler)
            .subscribe(
                SwitchConsumer(
                    4,
                    RouteHandler(this, 3)
                ),
                SwitchConsumer(
                    5,
                    RouteHandler(this, 4)
                )
            ))
    }
}
