/*
 * Runs one of two steps of account deletion for DeleteAccountViewModel, chosen by caseIndex. Case
 * 0 shows a confirmation dialog. Every other case calls onAccountDeleted.
 */
package app.survey

import app.survey.ActionHandler
import app.action.ActionPerformer
import qd.DialogButton
import com.alvatix.isay.R

class AccountDeleteHandler(val viewModel: DeleteAccountViewModel, val caseIndex: Int) : ActionHandler {

    override fun invoke(obj: Any?): Any? {
        when (caseIndex) {
            0 -> {
                obj as ActionPerformer
                // The dialog has no title. Cancel is wired to DialogConfigSupplier(0) and submit
                // to ScreenAction(viewModel, 0).
                obj.showCustomDialog(
                    null, viewModel.resourceModel.getMenuLabel(R.string.profile_account_delete_confirm_text),
                    DialogButton(viewModel.resourceModel.getMenuLabel(R.string.general_label_cancel), DialogConfigSupplier(0)),
                    DialogButton(
                        viewModel.resourceModel.getMenuLabel(R.string.profile_account_delete_submit),
                        ScreenAction(viewModel, 0)
                    )
                )
            }

            else -> {
                // This cast only accepts a Boolean or null. The value is not read further.
                obj as Boolean?
                viewModel.onAccountDeleted.invoke()
            }
        }

        return Unit
    }
}
