package app.survey

import android.content.SharedPreferences
import android.view.View
import androidx.databinding.ObservableField
import app.auth.AuthenticationModel
import app.data.LocalizedStrings
import app.flow.FlowState
import app.injection.AppModule
import app.user.AuthTokenStore
import com.alvatix.isay.R
import core.CoreApplication
import io.reactivex.Scheduler

/**
 * Every lateinit field is assigned in init, so none is uninitialized after construction.
 */
class LoginViewModel : BaseViewModel() {

    val loading = ObservableField(false)
    private var isBusy = false

    val email = ObservableField("")
    val placeholderEmail = ObservableField("")

    val password = ObservableField("")

    var isEmailFocused = false
    var isPasswordFocused = false

    val visibility = ObservableField(View.GONE)

    val errorMessage = ObservableField("")

    lateinit var resourceModel: LocalizedStrings
    lateinit var ioScheduler: Scheduler
    lateinit var mainScheduler: Scheduler

    private var isLoggedIn = false
    private var isRegistering = false
    private val preferences: SharedPreferences

    lateinit var authenticationModel: AuthenticationModel
    private val configRepository: AuthTokenStore

    var flow: FlowState? = null

    val registerVisibility = ObservableField(View.VISIBLE)

    init {
        // Throws ClassCastException if the base component is not an AppModule.
        val component = CoreApplication.getBaseComponent() as AppModule
        ioScheduler = component.getIoScheduler()
        mainScheduler = component.getMainThreadScheduler()
        authenticationModel = component.authenticationProvider.get()
        configRepository = component.authTokenStoreProvider.get()
        val surveyRepository = component.surveyRepositoryProvider.get()
        resourceModel = component.localizedStringsProvider.get()

        preferences = component.providePrefs()
        // Prefills the email saved under "presaved_email". The empty string is used when nothing
        // is saved.
        email.set(preferences.getString("presaved_email", ""))
        placeholderEmail.set(resourceModel.translate("login_placeholder_email"))

        // Config updates are fetched on the io scheduler but applied to configState on the main
        // thread. The subscription is kept in disposables.
        disposables.add(authenticationModel.configSubject.hide().subscribeOn(ioScheduler).observeOn(mainScheduler).subscribe({
            configState.set(it)
        }, ::handleError))
        // Registration stays visible unless the boolean resource is false. It is treated as true
        // when absent.
        registerVisibility.set(if (resourceModel.getBooleanResource(R.bool.is_register_supported, true)) View.VISIBLE else View.GONE)
    }

    fun observeEmail() {
        // Overwrites any prefilled or typed email with the fetched user's email once it arrives.
        disposables.add(authenticationModel.fetchUser().subscribeOn(ioScheduler).observeOn(mainScheduler).subscribe({
            email.set(it.email)
        }, ::handleError))
    }

}
