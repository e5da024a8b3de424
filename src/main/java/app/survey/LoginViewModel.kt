/*
 * Holds the observable state of a login screen: the e-mail and its placeholder, the password,
 * loading, error text, visibility, and navigation flags that callers set. On creation it pulls its
 * schedulers, authentication model, token store, strings and preferences from the app component,
 * and prefills the e-mail. It then subscribes to the config subject, handing each emitted config
 * to LoginStep with kind 0. All subscriptions go into the inherited disposables and deliver on the
 * main scheduler.
 */
package app.survey

import android.content.SharedPreferences
import android.view.View
import androidx.databinding.ObservableField
import app.auth.AuthenticationModel
import app.data.LocalizedStrings
import app.flow.LoginMethod
import app.injection.AppModule
import app.user.AuthTokenStore
import com.alvatix.isay.R
import com.fenlevio.core.entity.domain.User
import core.CoreApplication
import io.reactivex.Scheduler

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
    val sharedPreferences: SharedPreferences

    lateinit var authenticationModel: AuthenticationModel
    val authTokenManager: AuthTokenStore

    var loginMethod: LoginMethod? = null

    var navigateToEditProfile = false
    var navigateToRewards = false
    var navigateToDeleteProfile = false
    var navigateToMyPoints = false
    var navigateToProfile = false

    val registerVisibility = ObservableField(View.VISIBLE)

    init {
        val component = CoreApplication.getBaseComponent() as AppModule
        ioScheduler = component.ioScheduler()
        mainScheduler = component.mainThreadScheduler()
        authenticationModel = component.authenticationProvider.get()
        authTokenManager = component.authTokenStoreProvider.get()
        val surveyRepository = component.surveyRepositoryProvider.get()
        resourceModel = component.localizedStringsProvider.get()

        sharedPreferences = component.providePrefs()
        // The e-mail field starts from the value stored under presaved_email, or empty when
        // nothing is stored.
        email.set(sharedPreferences.getString("presaved_email", ""))
        placeholderEmail.set(resourceModel.translate("login_placeholder_email"))

        disposables.add(authenticationModel.configSubject.hide().subscribeOn(ioScheduler).observeOn(mainScheduler).subscribe({
            LoginStep(this, 0).invoke(it)
        }, ::handleError))
        // The login screen asks for the client config (login methods, NetID); without it, e-mail (step 9).
        disposables.add(authenticationModel.fetchClientConfig().subscribeOn(ioScheduler).observeOn(mainScheduler).subscribe({}, LoginStep(this, 9)::invoke))
        // The register entry is shown unless the is_register_supported boolean resource is false.
        // True is the default passed in for when the resource gives no value.
        registerVisibility.set(if (resourceModel.getBooleanResource(R.bool.is_register_supported, true)) View.VISIBLE else View.GONE)
    }

    /**
     * Fetches the user, copies its e-mail into the field, and passes the user to LoginStep with
     * kind 8. Errors go to handleError.
     */
    fun observeEmail() {
        disposables.add(authenticationModel.fetchUser().subscribeOn(ioScheduler).observeOn(mainScheduler).subscribe({
            email.set((it as User).email)
            LoginStep(this, 8).invoke(it)
        }, ::handleError))
    }

}
