/*
 * Handles the password-reset code screen one step at a time. Step 0 stores the typed code. Steps 1
 * and 2 take the verification result: they clear the loading flag, then route success onward or
 * queue an error step. Step 3 shows a no-network dialog, and any other value shows an invalid-code
 * snackbar.
 */
package app.survey

import com.alvatix.isay.R
import com.fenlevio.core.entity.api.responses.PasswordResetCodeVerificationResponse
import app.survey.ActionHandler
import app.action.ActionPerformer
import java.net.UnknownHostException

/**
 * Password reset helper.
 */
class PasswordResetAction(private val viewModel: PasswordResetViewModel, private val step: Int) : ActionHandler {

    override fun invoke(param: Any?): Any {
        when (step) {
            1 -> {
                val code = param as PasswordResetCodeVerificationResponse.Data
                // isLoading is cleared on both success and failure before the result is
                // routed.
                viewModel.isLoading.set(false)
                viewModel.events.onNext(ResultHandler2(15, code, viewModel))
            }
            2 -> {
                val error = param as Throwable
                viewModel.isLoading.set(false)
                val repository = viewModel.events
                // Only the cause is inspected, so an UnknownHostException thrown directly, or a
                // null cause, leads to the invalid-code message.
                if (error.cause is UnknownHostException) {
                    repository.onNext(PasswordResetAction(viewModel, 3))
                } else {
                    repository.onNext(PasswordResetAction(viewModel, 4))
                }
            }
            0 -> {
                val token = param as String
                viewModel.code = token
                // Sending is allowed only for exactly six characters: "12345" disables it and
                // "123456" enables it.
                viewModel.sendEnabled.set(token.length == 6)
            }
            3 -> {
                val performer = param as ActionPerformer
                val title = viewModel.resourceModel.getMenuLabel(R.string.general_error_label_general_title)
                val message = viewModel.resourceModel.getMenuLabel(R.string.general_error_label_no_network_connection)
                (performer as app.ui.BaseActivity).showOkDialog(title, message)
            }
            else ->{
                val activity = param as ActionPerformer
                // The message is fetched by translation key rather than by resource id.
                val errorMessage = viewModel.resourceModel.translate("verifycode_error_invalidcode")
                (activity as app.ui.BaseActivity).showErrorSnackbar(errorMessage)
            }
        }
        return kotlin.Unit
    }
}
