package callbacks

import app.survey.LoginStep
import app.survey.LoginViewModel
import app.survey.ResultHandler
import com.fenlevio.core.ui.activities.LoginActivity
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationService
import net.openid.appauth.TokenResponse

/**
 * Kind 12: the NetID token exchange finished. The outcome is folded into the stored AuthState;
 * the id and access token then go to the panel (external-auth), whose answer [ResultHandler] kind 0
 * turns into a login or the NetID registration page.
 */
class ExchangeCallback(private val target: Any, private val kind: Int) : AuthorizationService.TokenResponseCallback {

    override fun onTokenRequestCompleted(response: TokenResponse?, ex: AuthorizationException?) {
        val activity = target as LoginActivity
        val authState = activity.authStateManager.loadState()
        authState.update(response, ex)
        activity.authStateManager.saveState(authState)

        val viewModel = activity.screenViewModel as LoginViewModel
        if (response == null) {
            viewModel.loading.set(false)
            viewModel.events.onNext(LoginStep(viewModel, 7))
            return
        }
        val idToken = response.idToken ?: ""
        val accessToken = response.accessToken ?: ""
        viewModel.disposables.add(
            viewModel.authenticationModel.externalLogin(
                idToken, accessToken, null, viewModel.authenticationModel.cachedPanel?.id
            )
                .subscribeOn(viewModel.ioScheduler)
                .observeOn(viewModel.mainScheduler)
                .subscribe(ResultHandler(0, viewModel, idToken, accessToken)::invoke, LoginStep(viewModel, 1)::invoke)
        )
    }
}
