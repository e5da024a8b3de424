/*
 * Handles one step of the login screen's flow, chosen by kind, and casts raw to what that step
 * expects: a client config, nothing, a password-reset success, a Throwable or a BaseActivity.
 * Results reach the UI in two ways: by writing the view model's observable fields and login state,
 * or by emitting follow-up actions on its events stream. Kind 3 can emit a new LoginCallbacks of
 * kind 4, which is later invoked with an activity to show the no-network dialog. invoke always
 * returns Unit.
 */
package app.survey

import app.flow.DispatchFunction
import app.flow.LoginMethod
import app.network.RetrofitException
import app.ui.BaseActivity
import com.alvatix.isay.R
import com.fenlevio.core.entity.api.ErrorResponse
import com.fenlevio.core.entity.api.responses.ClientConfigResponse
import com.fenlevio.core.entity.api.responses.PasswordResetResponse
import java.net.UnknownHostException

/**
 * Joint class for all the closures passed into login ViewModel
 *
 * @param viewModel a ViewModel instance
 */
class LoginCallbacks(private val viewModel: LoginViewModel2, private val kind: Int) : ActionHandler {

    override fun invoke(raw: Any?): Any {
        when (kind) {
            0 -> {
                val payload = raw as ClientConfigResponse.ClientConfig
                // A null list of methods leaves the login state and the placeholder as they were.
                payload.authentication_methods?.let {
                    viewModel.email.set(
                        when {
                            // Order matters here: both methods are checked before phone alone, and
                            // anything else, including neither, falls back to email; for example,
                            // email plus phone gives EmailAndPhone.
                            it.contains("email") && it.contains("phone") -> {
                                viewModel.loginState = LoginMethod.EmailAndPhone
                                viewModel.resourceModel.getStringByKey("login_placeholder_email_phone")
                            }
                            it.contains("phone") -> {
                                viewModel.loginState = LoginMethod.Phone
                                viewModel.resourceModel.getStringByKey("login_placeholder_phone")
                            }
                            else -> {
                                viewModel.loginState = LoginMethod.Email
                                viewModel.resourceModel.getStringByKey("login_placeholder_email")
                            }
                        }
                    )
                }
            }
            1 -> {
                // Sets email login without reading raw.
                viewModel.loginState = LoginMethod.Email
                viewModel.email.set(viewModel.resourceModel.getStringByKey("login_placeholder_email"))
            }
            2 -> {
                val result = raw as PasswordResetResponse.SuccessResponse
                // The server's message takes precedence, and a null message is replaced by the
                // stock success text.
                viewModel.events.onNext(
                    ActorMessageAction(
                        result.message ?: viewModel.resourceModel.getString(R.string.recover_password_alert_success_message),
                        10
                    )
                )
                viewModel.events.onNext(
                    DispatchFunction(
                        result, 5
                    )
                )
                // Loading is cleared only after both events have been emitted.
                viewModel.isLoading.set(false)
            }
            3 -> {
                val error = raw as Throwable
                with(viewModel) {
                    isLoading.set(false)
                    when {
                        // The cause is checked first, so a RetrofitException caused by an unknown
                        // host shows the no-network dialog instead of having its body parsed.
                        error.cause is UnknownHostException -> {
                            events.onNext(LoginCallbacks(this, 4))
                        }
                        error is RetrofitException -> {
                            val errorResponse = error.getErrorBodyAs(ErrorResponse::class.java)
                            events.onNext(ErrorResponseAction(errorResponse, 1))
                            return Unit
                        }
                        else -> events.onNext(DispatchFunction(error, 4))
                    }
                }
            }
            else -> {
                // Reached for kind 4 and any other unlisted kind; raw must be the activity that
                // shows the dialog.
                val performer = raw as BaseActivity
                with(viewModel) {
                    performer.showOkDialog(
                        resourceModel.getString(R.string.general_error_label_general_title),
                        resourceModel.getString(R.string.general_error_label_no_network_connection)
                    )
                }
            }
        }
        return Unit
    }
}
