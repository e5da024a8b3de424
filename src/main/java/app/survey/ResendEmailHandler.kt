/*
 * Performs one of several callbacks of the resend-confirmation-email flow on an EmailViewModel.
 * Kinds 0 and 1 handle the request's success response and its error, pushing result or message
 * objects into owner.events and clearing isLoading. Kind 2 validates typed text, and the remaining
 * kinds take a BaseActivity and show an error snackbar. Instances of kinds 3 and 4 are themselves
 * pushed as events, so they run only when later invoked with an activity.
 */
package app.survey

import android.util.Patterns
import app.logging.Logger2
import app.network.RetrofitException
import app.ui.BaseActivity
import com.alvatix.isay.R
import com.fenlevio.core.entity.api.responses.SendConfirmEmailResponse
import com.fenlevio.core.entity.api.responses.SuccessResponse

// kind selects which of the resend-email callbacks this instance performs
class ResendEmailHandler(val owner: EmailViewModel, val kind: Int) : ActionHandler {
    override fun invoke(p1: Any?): Any {
        when(kind) {
            0 -> with((p1 as SuccessResponse)) {
                // The server message is preferred. Without one, success uses the localized text
                // with the current email filled in, and failure uses the general error.
                if (this.success) {
                    owner.events.onNext(ResendEmailResult(owner, message
                            ?: String.format(owner.getResourceModel().getString(R.string.resend_email_success_label_text), owner.email.get()), 0))
                    // The email field is cleared only after a success.
                    owner.email.set("")
                } else {
                    owner.events.onNext(ResendEmailResult(owner, message ?: owner.getResourceModel().getString(R.string.general_error_label_general), 1))
                }
                owner.isLoading.set(false)
            }
            1 -> with((p1 as Throwable)) {
                val message = this.message

                // a 401 in the error message is reported as an invalid username
                if (p1 is RetrofitException && message != null && message.trim().contains("401")) {
                    // This handler shows the invalid-username snackbar once it is invoked with a
                    // BaseActivity.
                    owner.events.onNext(ResendEmailHandler(owner, 3))
                } else if (p1 is RetrofitException && (p1 as RetrofitException).kind != 1 &&
                        (p1 as RetrofitException).getErrorBodyAs(SendConfirmEmailResponse::class.java).error?.message == "Invalid credentials") {
                    owner.events.onNext(ResendEmailHandler(owner, 4))

                } else {
                    val errorMessage = owner.getResourceModel().getString(R.string.general_error_label_general)
                    "ERROR: $errorMessage"
                    Logger2.log()
                    // Any other error becomes a general message event.
                    owner.events.onNext(ActorMessageAction(errorMessage, 1))
                }
                // isLoading is cleared on every error path, after the event is pushed.
                owner.isLoading.set(false)
            }
            // isValid mirrors whether the text matches the platform email pattern.
            2 -> owner.isValid.set(Patterns.EMAIL_ADDRESS.matcher((p1 as String)).matches())
            3 -> (p1 as BaseActivity).showErrorSnackbar(owner.getResourceModel().getString(R.string.recover_password_error_forgot_username_is_invalid))
            else -> (p1 as BaseActivity).showErrorSnackbar(owner.getResourceModel().getString(R.string.general_error_label_invalidEmail))
        }
        return Unit
    }
}
