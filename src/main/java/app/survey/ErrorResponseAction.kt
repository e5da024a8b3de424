/*
 * Shows the ErrorResponse's error message in a snackbar on the BaseActivity it receives, and both
 * id branches do the same thing.
 */
package app.survey

import app.ui.BaseActivity
import com.fenlevio.core.entity.api.ErrorResponse

class ErrorResponseAction(val response: ErrorResponse, val `$id`: Int) : (Any?) -> Any? {

    override fun invoke(p: Any?): Any? {
        when (`$id`) {
            0 -> (p as BaseActivity).showErrorSnackbar(response.error.message)
            else -> (p as BaseActivity).showErrorSnackbar(response.error.message)
        }
        return Unit
    }
}
