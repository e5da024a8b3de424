/*
 * Shows an error snackbar on the BaseActivity it receives, with the response's error text or else
 * the general error title.
 */
package app.survey

import app.ui.BaseActivity
import com.alvatix.isay.R
import com.fenlevio.core.entity.api.responses.MeResponse

class ErrorMessageAction(val response: MeResponse?, val `this`: AccountViewModel, val `$id`: Int) : (Any?) -> Any? {

    override fun invoke(p: Any?): Any? {
        // Case 0 accepts a null response; any other id dereferences it with !! and throws when it
        // is null.
        when (`$id`) {
            0 -> (p as BaseActivity).showErrorSnackbar(response?.error ?: `this`.resourceModel.getMenuLabel(R.string.general_error_label_general_title))
            else -> (p as BaseActivity).showErrorSnackbar(response!!.error ?: `this`.resourceModel.getMenuLabel(R.string.general_error_label_general_title))
        }
        return Unit
    }
}
