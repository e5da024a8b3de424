/*
 * Runs one step of a disconnect confirmation, chosen by id: 0 shows a yes/no dialog on the passed
 * BaseActivity, 1 takes a Boolean result, and any other id logs the argument as a Throwable. Both
 * result branches clear viewModel.loading, and the yes button is wired to ScreenAction(viewModel,
 * 1).
 */
package app.survey

import qd.DialogButton
import com.alvatix.isay.R
import app.flow.CallbackFunction
import app.ui.BaseActivity
import app.logging.Logger
import net.openid.appauth.AuthState

class DisconnectDialogHandler(val viewModel: SurveyViewModel, val id: Int) : Function1<Any, Unit> {
    override fun invoke(it: Any) {
        when (id) {
            0 -> {
                (it as BaseActivity).showCustomDialog(
                        null,
                        viewModel.localizedStrings.getString(R.string.disconnect_netid_dialog_title),
                        DialogButton(viewModel.localizedStrings.getString(R.string.general_label_no), DialogConfigSupplier(0)),
                        DialogButton(viewModel.localizedStrings.getString(R.string.general_label_yes), ScreenAction(viewModel, 1))
                )
            }

            1 -> {
                val success = it as Boolean
                viewModel.loading.set(false)
                // Only a true result resets the current survey's auth state to a fresh AuthState
                // and emits CallbackFunction(10); false just ends loading.
                if (success) {
                    viewModel.currentSurvey?.replace(AuthState())
                    viewModel.events.onNext(CallbackFunction(10))
                }
            }

            else -> {
                Logger.e(it as Throwable)
                viewModel.loading.set(false)
            }
        }

    }
}
