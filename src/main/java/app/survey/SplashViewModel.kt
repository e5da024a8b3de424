/*
 * Drives the splash screen's start-up chain. After the localized resources load, it checks for an
 * app update, then the authentication state, then the login state, and finally emits an action
 * that routes to the next screen. All core dependencies are taken from the application's core
 * component during init, and every Rx subscription is kept in disposables. The steps are chained
 * through callbacks, so each one starts only after the previous one has finished or failed.
 */
package app.survey

import android.content.SharedPreferences
import app.auth.AuthenticationModel
import app.resources.AuthenticationModelImpl
import app.data.LocalizedStrings
import tracking.TrackingManager
import app.user.AuthTokenStore
import com.google.android.gms.tasks.TaskExecutors
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.model.UpdateAvailability
import core.CoreApplication
import io.reactivex.Scheduler
import androidx.databinding.ObservableField
import app.action.ActionPerformer
import app.data.AuthRepository
import app.data.DataSourceHolder
import app.ui.BaseActivity
import app.update.UpdateCheckResult
import com.fenlevio.core.entity.domain.User
import java.net.UnknownHostException

class SplashViewModel : BaseViewModel() {

    /**
     * Read by ResultHandler's update branch and passed to the update screen as pushUrl when set.
     */
    var appVersionLabel: String? = null

    val hasSplashLabel = ObservableField(false)
    val splashLabel = ObservableField("")
    lateinit var mainScheduler: Scheduler
    lateinit var ioScheduler: Scheduler

    lateinit var resourceModel: LocalizedStrings
    lateinit var authenticationModel: AuthenticationModel
    val authTokenManager: AuthTokenStore
    val appConfig: TrackingManager
    lateinit var appUpdateManager: AppUpdateManager
    lateinit var sharedPrefs: SharedPreferences
    val infoModel: DataSourceHolder

    init {
        val coreComponent = CoreApplication.mCoreComponent
        mainScheduler = coreComponent.mainScheduler
        ioScheduler = coreComponent.interactionSchedulers

        infoModel = coreComponent.infoModel
        resourceModel = coreComponent.resourceModel
        authenticationModel = coreComponent.authenticationModel
        authTokenManager = coreComponent.authTokenManager
        sharedPrefs = coreComponent.sharedPrefs
        coreComponent.trackingRepository
        appConfig = coreComponent.appConfig
        appUpdateManager = coreComponent.appUpdateManager

        // The label cached under splash_label is shown at once. hasSplashLabel turns true only for
        // a non-empty value, so an absent key leaves it false.
        splashLabel.set(sharedPrefs.getString("splash_label", "").toString())

        if (splashLabel.get()!!.isNotEmpty())
            hasSplashLabel.set(true)

        // If loading the resources fails, the update check is skipped and the chain goes straight
        // to authentication and then the login state.
        disposables.add(
            resourceModel.loadResources().subscribeOn(ioScheduler).observeOn(ioScheduler)
                .subscribe({
                    checkForUpdate { observeLoginState() }
                }, { observeAuthentication { observeLoginState() } })
        )
    }

    fun checkForUpdate(callback: () -> Unit) {

        // The update-info task reports on the main thread. An available update is handed to
        // VersionCheckCallback with the authentication step as its continuation; any other
        // availability goes straight to that step.
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        appUpdateInfoTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD) { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE)
                VersionCheckCallback(this, { observeAuthentication(callback) }, 0)
                    .invoke(UpdateCheckResult(appUpdateInfo.updateAvailability()))
            else observeAuthentication(callback)
        }

        appUpdateInfoTask.addOnFailureListener(TaskExecutors.MAIN_THREAD) {
            // A failed update check skips authentication and moves straight to the login-state
            // callback.
            callback()
        }
    }

    fun observeAuthentication(callback: () -> Unit) {

        disposables.add(
            (authenticationModel as AuthenticationModelImpl).checkAuthentication()
                .subscribeOn(ioScheduler).observeOn(mainScheduler).subscribe({
                    // The callback runs on success and on error alike, so the login state is
                    // checked whatever the authentication result.
                    callback()
                }, {
                    callback()
                })
        )
    }


    /**
     * A loaded user goes on to the main screen, or to the survey of a profile lock (with the push
     * set-up and the panel's language for that user). Without one,
     * an offline start with a stored token restores the cached user; otherwise the first start
     * opens the onboarding and later starts the login.
     */
    fun observeLoginState() {
        disposables.add((authenticationModel as AuthenticationModelImpl).checkLoginState()
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .subscribe({ loaded ->
                val user = loaded as User
                // This event is emitted before the panel's language is applied and before the
                // routing action below.
                events.onNext(ResultHandler2(17, this, user))
                // The panel's language and ISO code apply from now on, and the panel is kept.
                user.panel?.let { panel ->
                    panel.locale?.code?.let { code ->
                        resourceModel.setLanguage(code)
                        // The language and the action with code 18 follow only when the panel
                        // locale has a code. The ISO code and the panel save are handled
                        // separately from that.
                        events.onNext(ActorMessageAction(code, 18))
                    }
                    panel.locale?.code_iso639_1?.let { resourceModel.setUserIso(it) }
                    (authenticationModel as AuthRepository).savePanel(panel)
                }
                // A profile lock opens its survey, otherwise the main screen opens.
                events.onNext(PushAndRouteActions(user, 4))
            }, { error ->
                val offline = error is UnknownHostException || error.cause is UnknownHostException
                // Routing is deferred to a lambda that receives the action performer, and the
                // route is computed when that lambda runs. "Offline" means an UnknownHostException
                // thrown directly or as the immediate cause. restoreCachedUser is called only when
                // offline with a stored token; a false result falls through to the first-start
                // check.
                events.onNext { performer: ActionPerformer ->
                    val route = when {
                        offline && authTokenManager.authToken != null &&
                            (authenticationModel as AuthRepository).restoreCachedUser() -> "main_screen"
                        // first_start defaults to true, so a device with no stored value opens the
                        // onboarding.
                        sharedPrefs.getBoolean("first_start", true) -> "onboarding_screen"
                        else -> "login_screen"
                    }
                    (performer as BaseActivity).openDeepLinkAndFinish("talkonline://screen/$route", null)
                }
            }))
    }
}
