package app.survey

import android.content.SharedPreferences
import androidx.databinding.ObservableField
import app.data.LocalizedStrings
import app.auth.AuthenticationModel
import app.user.AuthTokenStore
import core.BaseComponentProvider
import io.reactivex.Scheduler

class MainViewModel : BaseViewModel() {
    private val ioScheduler: Scheduler
    private val mainScheduler: Scheduler
    private val appUpdateManager: d9.d_2
    private val sharedPreferences: SharedPreferences

    private val authenticationModel: AuthenticationModel
    private val resourceModel: LocalizedStrings
    private val tokenManager: AuthTokenStore

    val isLoading = ObservableField(false)
    val isEnabled = ObservableField(false)

    var errorTitle: String? = null
    var errorMessage: String? = null
    var errorButton: String? = null

    /**
     * The user is fetched on the io scheduler and delivered on the main scheduler; MainCallback
     * case 0 handles success and case 7 handles the error.
     */
    fun observeAuthState() {
        authenticationModel
            .fetchUser()
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .subscribe(MainConsumer(10, MainCallback(this, 0)),
                MainConsumer(11, MainCallback(this, 7)))
    }

    fun getAppUpdateManager() = appUpdateManager

    fun getResourceModel() = resourceModel

    /**
     * This is initialized before the init block runs, so the listener's constructor cannot yet
     * read the injected fields below.
     */
    val appUpdateListener = AppUpdateStateListener(this, 0)

    /**
     * All dependencies come from the shared component, which must be available before this view
     * model is constructed.
     */
    init {
        val appComponent = BaseComponentProvider.component
        ioScheduler = appComponent.getIoScheduler()
        mainScheduler = appComponent.getMainScheduler()
        appUpdateManager = appComponent.getAppUpdateManager()
        sharedPreferences = appComponent.getSharedPreferences()
        authenticationModel = appComponent.getAuthenticationModel()
        resourceModel = appComponent.getResourceModel()
        tokenManager = appComponent.getTokenManager()
    }
}
