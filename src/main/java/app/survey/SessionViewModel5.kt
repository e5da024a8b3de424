/*
 * Drives startup data loading. Construction fetches the app strings and hands success or failure
 * to SplashCallback2 kinds 0 and 3. observeSession separately fetches the user and delivers the
 * result on the main scheduler to SplashCallback2 kinds 4 and 5. Both subscriptions are added to
 * disposables.
 */
package app.survey

import android.content.SharedPreferences
import app.data.LocalizedStrings
import app.user.AuthTokenStore
import core.CoreApplication
import app.auth.AuthenticationModel
import io.reactivex.Scheduler

class SessionViewModel5 : BaseViewModel() {
    lateinit var ioScheduler: Scheduler
    lateinit var mainScheduler: Scheduler
    lateinit var authenticationModel: AuthenticationModel
    lateinit var tokenManager: AuthTokenStore
    lateinit var resourceModel: LocalizedStrings
    lateinit var sharedPreferences: SharedPreferences

    init {
        // The dependencies are assigned here because the string fetch just below uses them.
        CoreApplication.getBaseComponent().also { component ->
            ioScheduler = component.ioScheduler()
            mainScheduler = component.mainScheduler
            authenticationModel = component.authenticationModel()
            tokenManager = component.authTokenManager
            resourceModel = component.resourceModel()
            sharedPreferences = component.sharedPreferences
        }

        // Both subscribeOn and observeOn use ioScheduler, so callbacks 0 and 3 run on the io
        // scheduler, unlike the user fetch in observeSession.
        disposables.add(
            resourceModel
            .fetchAppStrings()
            .subscribeOn(ioScheduler)
            .observeOn(ioScheduler)
            .subscribe(SwitchConsumer(0, SplashCallback2(this, 0)), SwitchConsumer(3, SplashCallback2(this, 3)))
        )
    }

    fun observeSession() {
        disposables.add(
            authenticationModel
            .fetchUser()
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .subscribe(SwitchConsumer(4, SplashCallback2(this, 4)), SwitchConsumer(5, SplashCallback2(this, 5)))
        )
    }
}
