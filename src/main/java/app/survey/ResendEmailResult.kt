package app.survey

import app.ui.BaseActivity

/**
 * Outcome of a resend-confirmation request, shown by the screen it is handed to: kind 0 (sent)
 * as a dialog with the message, kind 1 (refused) as an error snackbar.
 */
class ResendEmailResult(val owner: EmailViewModel, val message: String, val kind: Int) : (Any?) -> Any {
    override fun invoke(p1: Any?): Any {
        val activity = p1 as BaseActivity
        if (kind == 0) {
            activity.showOkDialog(null, message)
        } else {
            activity.showErrorSnackbar(message)
        }
        return Unit
    }
}
