/*
 * Runs the splash start-up. init takes its services from the shared component and at once starts
 * loading the app strings, whose outcome goes to SplashFlowHandler case 0 or 5. Later calls fetch
 * the client config, the user or the panel index. Each fetch is subscribed on the io scheduler,
 * kept in disposables and handed by case number to SplashFlowHandler or another handler.
 */
package app.survey

import android.content.SharedPreferences
import com.alvatix.isay.R
import io.reactivex.Scheduler
import app.data.LocalizedStrings
import app.auth.AuthenticationModel
import app.flow.CallbackFunction
import app.user.AuthTokenStore
import core.BaseComponentProvider

class StartViewModel2 : BaseViewModel() {
    private val ioScheduler: Scheduler
    private val mainScheduler: Scheduler
    private val authenticationModel: AuthenticationModel
    val tokenManager: AuthTokenStore
    private val resourceModel: LocalizedStrings
    val sharedPreferences: SharedPreferences

    fun getAuthenticationModel(): AuthenticationModel {
        return authenticationModel
    }

    fun getIoScheduler(): Scheduler {
        return ioScheduler
    }

    fun getResourceModel(): LocalizedStrings {
        return resourceModel
    }

    fun observeConfig(p1: () -> Unit) {
        disposables.add(authenticationModel.fetchClientConfig()
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .subscribe(
                SwitchConsumer(2, ConfigResultCallback(p1, 0)),
                SwitchConsumer(3, ConfigResultCallback(p1, 1))
            )
        )
    }

    fun observeUser() {
        disposables.add(authenticationModel.fetchUser()
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .subscribe(
                ActionConsumer(27, SplashFlowHandler(this,1)),
                ActionConsumer(28, SplashFlowHandler(this,2))
            )
        )
    }

    init {
        val appComponent = BaseComponentProvider.component
        ioScheduler = appComponent.ioScheduler()
        mainScheduler = appComponent.mainThreadScheduler()
        authenticationModel = appComponent.authenticationModel()
        tokenManager = appComponent.getTokenManager()
        resourceModel = appComponent.resourceModel()
        sharedPreferences = appComponent.providePrefs()
        // This must follow the assignments above, since it reads resourceModel and ioScheduler.
        // Its results are also observed on the io scheduler, not on the main thread.
        disposables.add(
            getResourceModel()
            .fetchAppStrings()
            .subscribeOn(ioScheduler)
            .observeOn(ioScheduler)
            .subscribe(
                ActionConsumer(29, SplashFlowHandler(this,0)),
                RouteConsumer(1, SplashFlowHandler(this,5))
            ))
    }

    fun checkCountrySelection() {
        // Unless the resource says to skip country selection (default false), ScreenActionHandler
        // 16 is emitted. Otherwise the panel index is fetched and mapped on the main thread
        // through ScreenActionHandler 17 before SplashFlowHandler case 4 gets it.
        if (!getResourceModel().getBooleanResource(R.bool.should_country_selection_be_skipped, false)) {
            events.onNext(ScreenActionHandler(16))
        } else {
            disposables.add(
                authenticationModel
                    .fetchPanelIndex()
                    .subscribeOn(ioScheduler)
                    .observeOn(mainScheduler)
                    .map(FunctionAdapter(7, ScreenActionHandler(17)))
                    .subscribe(
                        RouteConsumer(0, SplashFlowHandler(this,4)),
                        ErrorConsumer(4, CallbackFunction(7))
                    )
            )
        }
    }
}
