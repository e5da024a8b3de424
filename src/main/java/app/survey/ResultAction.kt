/*
 * Handles login-screen results for LoginViewModel3, with kind choosing the branch and arg cast to
 * what that branch expects. Later branches feed events back, which can create new instances of
 * this class and ErrorAction.
 */
package app.survey

import android.util.Patterns
import app.action.ActionPerformer
import app.network.RetrofitException
import com.alvatix.isay.R
import com.fenlevio.core.entity.api.responses.SendRecruitEmailResponse

class ResultAction(@JvmField val owner: LoginViewModel3, @JvmField val kind: Int): (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        when(kind) {
            0 -> (arg as ActionPerformer).showError(
                owner.resourceModel.getString(R.string.general_error_label_general),
                owner.resourceModel.getString(R.string.general_error_label_general))
            1 -> {
                val (email, password) = (arg as Pair<*, *>)

                owner.loginEnabled.set(
                    Patterns.EMAIL_ADDRESS.matcher(email as String).matches()
                            && password as String != "")
            }
            2 -> (arg as Boolean).let {
                with(owner) {
                    if(it) {
                        // The event is emitted before the fields are cleared, so it carries the
                        // username as typed; a false result re-emits this class with kind 0 to
                        // show the generic error.
                        events.onNext(EmailAction(this, username.get(), 5, false))
                        username.set("")
                        password.set("")
                    }
                    else {
                        events.onNext(ResultAction(this, 0))
                    }
                }
            }
            else -> (arg as Throwable).let { throwable ->
                with(owner) {
                    if(throwable is RetrofitException) {
                        // Only a RetrofitException whose trimmed message contains 422 gets its
                        // body parsed as SendRecruitEmailResponse; a missing body or error, a null
                        // message or any other throwable goes to handleError.
                        throwable.message?.trim()?.let { message ->
                            if(message.contains("422")) {
                                throwable.printStackTrace()
                                throwable.getErrorBodyAs(SendRecruitEmailResponse::class.java)?.error?.let {
                                    events.onNext(ErrorAction(it, 0))
                                } ?: handleError(throwable)
                            }
                            else handleError(throwable)
                        } ?: handleError(throwable)
                    }
                    else handleError(throwable)
                }
            }
        }
    }
}
