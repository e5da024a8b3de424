/*
 * Shows an error response through an ActionPerformer: the first error listed under "email" if
 * there is one, otherwise the response's message; both kind branches do exactly this.
 */
package app.survey

import app.action.ActionPerformer
import com.fenlevio.core.entity.api.responses.ErrorResponse

class ErrorAction(@JvmField val response: ErrorResponse, @JvmField val kind: Int) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        when(kind) {
            0 -> (arg as ActionPerformer).showErrorMessage(response.run {
                errors?.get("email")?.let {
                    it[0]
                } ?: message
            })
            else -> (arg as ActionPerformer).showErrorMessage(response.run {
                errors?.get("email")?.let {
                    it[0]
                } ?: message
            })
        }
    }
}
