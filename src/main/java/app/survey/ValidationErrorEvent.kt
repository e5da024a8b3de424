package app.survey

import app.ui.BaseActivity

/**
 * Shows the message of a failed validation (the second of outcome) in an OK dialog; kind 1 comes
 * from paging forward, kind 0 from submitting.
 */
class ValidationErrorEvent(val outcome: Pair<Int, Any?>, val kind: Int) : (Any?) -> Any? {
    override fun invoke(o: Any?): Any? {
        (o as BaseActivity).showOkDialog(null, outcome.second?.toString())
        return Unit
    }
}
