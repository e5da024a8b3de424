package app.survey

import app.ui.BaseActivity
import com.alvatix.isay.R

/** Screen event after an invitation went out: tells the user to whom it was sent. */
class EmailAction(val owner: BaseViewModel, val email: String?, val kind: Int, val finishScreen: Boolean) : ActionHandler {
    override fun invoke(p1: Any?): Any? {
        val activity = p1 as BaseActivity
        activity.showOkDialog(null, String.format(activity.resourceModel.getString(R.string.invite_success_label_text), email))
        if (finishScreen) activity.finish()
        return Unit
    }
}
