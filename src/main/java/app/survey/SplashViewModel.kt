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

class SplashViewModel : BaseViewModel() {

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

    init {
        val coreComponent = CoreApplication.mCoreComponent
        mainScheduler = coreComponent.mainScheduler
        ioScheduler = coreComponent.interactionSchedulers

        coreComponent.surveyRepository
        resourceModel = coreComponent.resourceModel
        authenticationModel = coreComponent.authenticationModel
        authTokenManager = coreComponent.authTokenManager
        sharedPrefs = coreComponent.sharedPrefs
        coreComponent.trackingRepository
        appConfig = coreComponent.appConfig
        appUpdateManager = coreComponent.appUpdateManager

        // A missing preference reads as empty, which leaves hasSplashLabel false.
        splashLabel.set(sharedPrefs.getString("splash_label", "").toString())

        if (splashLabel.get()!!.isNotEmpty())
            hasSplashLabel.set(true)

        // Both outcomes end in observeLoginState. After a successful load the update check runs
        // first, but a load failure goes straight to the authentication check.
        disposables.add(
            resourceModel.loadResources().subscribeOn(ioScheduler).observeOn(ioScheduler)
                .subscribe({
                    // This runs on the io scheduler, and checkForUpdate posts its listeners to the
                    // main thread itself.
                    checkForUpdate { observeLoginState() }
                }, { observeAuthentication { observeLoginState() } })
        )
    }

    fun checkForUpdate(callback: () -> Unit) {

        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        appUpdateInfoTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD) { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE)
                observeAuthentication(callback)
            else observeAuthentication(callback)
        }

        // If update info cannot be fetched, the authentication check is skipped and callback runs
        // directly.
        appUpdateInfoTask.addOnFailureListener(TaskExecutors.MAIN_THREAD) {
            callback()
        }
    }

    fun observeAuthentication(callback: () -> Unit) {

        // The cast requires the component to supply AuthenticationModelImpl. callback runs whether
        // the check succeeds or fails, so startup always continues.
        disposables.add(
            (authenticationModel as AuthenticationModelImpl).checkAuthentication()
                .subscribeOn(ioScheduler).observeOn(mainScheduler).subscribe({
                    callback()
                }, {
                    callback()
                })
        )
    }


    /**
     * Only the side effects of the check matter here, because both results are ignored.
     */
    fun observeLoginState() {
        (authenticationModel as AuthenticationModelImpl).checkLoginState()
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .subscribe({

            }, {

            })
    }
}
