/*
 * Reacts to steps of the password change flow on a ConnectionViewModel, with kind choosing the
 * reaction. Kinds 0 and 1 to 3 are handled separately, and every other kind shows the
 * password-mismatch snackbar. Kind 1 keeps isEnabled in step with two text inputs. Kind 2 handles
 * a boolean result and kind 3 an error. Both clear isLoading first, and kind 3 falls back to
 * posting a kind-0 callback, which shows the general error snackbar.
 */
package app.survey

import app.flow.CallbackFunction
import app.ui.BaseActivity
import app.action.ActionPerformer
import com.alvatix.isay.R
import com.fenlevio.core.entity.api.responses.UpdatePasswordResponse
import app.network.RetrofitException
import net.openid.appauth.AuthState

class PasswordUpdateCallback(val owner: ConnectionViewModel, val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                // The performer must be a BaseActivity, or the cast throws.
                val performer: ActionPerformer = value as ActionPerformer
                val resourceModel = owner.resourceModel
                val message: String = resourceModel.getMenuLabel(R.string.general_error_label_general)
                (performer as BaseActivity).showErrorSnackbar(message)
            }
            1 -> {
                val pair = value as Pair<*, *>
                val isEnabled = owner.isEnabled
                // Both texts must be non-empty: ("abc", "") gives false, and ("abc", "x") gives
                // true.
                val z: Boolean = if ((pair.first as CharSequence).length > 0 && (pair.second as CharSequence).length > 0) {
                    true
                } else {
                    false
                }
                isEnabled.set(z)
            }
            2 -> {
                val b: Boolean = value as Boolean
                val b2: ConnectionViewModel = owner
                // Loading ends whatever the outcome. Only a true result goes on to reset the auth
                // state.
                b2.isLoading.set(false)
                if (b) {
                    val authStateManager = b2.profile
                    // The stored auth state is replaced by an empty AuthState before the event
                    // with code 9 is sent.
                    authStateManager?.replace(AuthState())
                    b2.events.onNext(CallbackFunction(9))
                }
            }
            3 -> {
                val e: Throwable = value as Throwable
                val b3: ConnectionViewModel = owner
                val isLoading = b3.isLoading
                val events = b3.events
                isLoading.set(false)
                try {
                    // If the throwable isn't a RetrofitException, or its body can't be read as
                    // UpdatePasswordResponse, the exception is caught and the general error
                    // snackbar path runs instead.
                    events.onNext(ResultHandler2(3, (e as RetrofitException).getErrorBodyAs(UpdatePasswordResponse::class.java) as UpdatePasswordResponse, b3))
                } catch (ignored: Exception) {
                    events.onNext(PasswordUpdateCallback(b3, 0))
                }
            }
            else -> {
                val performer2: ActionPerformer = value as ActionPerformer
                val resourceModel2 = owner.resourceModel
                val message2: String = resourceModel2.getMenuLabel(R.string.changepassword_error_passwordsmismatch)
                (performer2 as BaseActivity).showErrorSnackbar(message2)
            }
        }
    }
}
