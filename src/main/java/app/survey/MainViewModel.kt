/*
 * Backs the app's start-up screen. init pulls the schedulers, the Play update manager, the
 * preferences and the auth, string and token services from the shared component once, and the
 * screen binds to the loading and enabled flags and the error texts. observeAuthState fetches the
 * user off the main thread and hands success to AppStartHandler case 0 and failure to case 7.
 * Update info goes to case 9 of the same handler, and continueWhileUpdateDownloads simply starts
 * that user fetch again.
 */
package app.survey

import android.content.SharedPreferences
import androidx.databinding.ObservableField
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import app.data.LocalizedStrings
import app.auth.AuthenticationModel
import app.user.AuthTokenStore
import core.BaseComponentProvider
import io.reactivex.Scheduler

class MainViewModel : BaseViewModel() {
    private val ioScheduler: Scheduler
    private val mainScheduler: Scheduler
    val appUpdateManager: AppUpdateManager
    val sharedPrefs: SharedPreferences

    val authenticationModel: AuthenticationModel
    val resourceModel: LocalizedStrings
    val tokenManager: AuthTokenStore

    val isLoading = ObservableField(false)
    val isEnabled = ObservableField(false)

    var errorTitle: String? = null
    var errorMessage: String? = null
    var errorButton: String? = null

    /**
     * Work runs on the io scheduler, results arrive on the main one, and the subscription is kept
     * in disposables; each call adds one more subscription.
     */
    fun observeAuthState() {
        disposables.add(authenticationModel
            .fetchUser()
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .subscribe(SwitchConsumer(10, AppStartHandler(this, 0)),
                SwitchConsumer(11, AppStartHandler(this, 7))))
    }

    /** The Play update state the screen finds on each resume: resume, continue, restart or stop loading. */
    fun onUpdateInfo(info: AppUpdateInfo) {
        AppStartHandler(this, 9).invoke(info)
    }

    /** A flexible update is downloading: start-up goes on meanwhile. */
    fun continueWhileUpdateDownloads() {
        observeAuthState()
    }

    /**
     * Initialized in declaration order, before init assigns the services, so the listener is built
     * while they are still unset.
     */
    val appUpdateListener = AppUpdateStateListener(this, 0)

    init {
        val appComponent = BaseComponentProvider.component
        ioScheduler = appComponent.ioScheduler()
        mainScheduler = appComponent.mainThreadScheduler()
        appUpdateManager = appComponent.appUpdateManager
        sharedPrefs = appComponent.sharedPreferences
        authenticationModel = appComponent.authenticationModel
        resourceModel = appComponent.resourceModel
        tokenManager = appComponent.authTokenManager
    }
}
