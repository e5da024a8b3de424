/*
 * Shows the pair's value as the message of an untitled OK dialog on the activity passed in. Both
 * step branches do the same. A non-String value or a caller that is not a BaseActivity fails the
 * cast.
 */
package app.survey

import app.survey.ActionHandler
import app.action.ActionPerformer
import app.util.KeyValuePair
import app.util.value

/**
 * Displays an error message in a dialog.
 */
class ErrorMessageAction2(private val message: KeyValuePair, private val step: Int) : ActionHandler {
    override fun invoke(param: Any?): Any {
        val activity = param as ActionPerformer
        when (step) {
            0 -> {
                (activity as app.ui.BaseActivity).showOkDialog(null, message.value as String)
            }
            else -> {
                (activity as app.ui.BaseActivity).showOkDialog(null, message.value as String)
            }
        }
        return kotlin.Unit
    }
}
