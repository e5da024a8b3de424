/*
 * Routes recruitment-screen results by case index to one of four handlers: a generic error dialog,
 * the enabling of the recruit button, the answer to whether recruitment is available, and the
 * error from sending the recruitment email. Results that need follow-up are pushed onto the view
 * model's events stream, sometimes as another RecruitCallback.
 */
package app.survey

import android.util.Patterns
import com.alvatix.isay.R
import com.fenlevio.core.entity.api.responses.SendRecruitEmailResponse
import app.ui.BaseActivity
import app.action.ActionPerformer
import app.network.RetrofitException

class RecruitCallback(
    private val viewModel: RecruitmentViewModel2,
    private val caseIndex: Int,
) : (Any?) -> Any {
    override fun invoke(p1: Any?): Any {
        return when (caseIndex) {
            0 -> {
                showGeneralError(p1,viewModel)
            }
            1 -> {
                getRecruitButtonStatus(p1,viewModel)
            }
            2 -> {
                recruitmentSurveyAvailable(p1,viewModel)
            }
            else -> {
                recruitmentEmailVerify(p1,viewModel)
            }
        }
    }
}

internal fun recruitmentEmailVerify(p1: Any?, viewModel: RecruitmentViewModel2){
    val throwable = p1 as Throwable
    // Only errors whose trimmed message contains 422 are treated specially, e.g. "HTTP 422 ". A
    // parsed body with an error field becomes ErrorAction case 1, and every other path falls back
    // to handleError.
    if (throwable is RetrofitException && throwable.message?.trim()?.contains("422") == true) {
        throwable.printStackTrace()
        throwable.getErrorBodyAs(SendRecruitEmailResponse::class.java)?.let { recruitEmailResponse ->
            recruitEmailResponse.error?.let { errorResponse ->
                viewModel.events.onNext(ErrorAction(errorResponse,1))
            } ?: run { viewModel.handleError(throwable) }
        } ?: run { viewModel.handleError(throwable) }
    } else {
        viewModel.handleError(throwable)
    }
}

internal fun recruitmentSurveyAvailable(p1: Any?, viewModel: RecruitmentViewModel2){
    p1!!.let { recruitAvailable ->
        if (recruitAvailable as Boolean) {
            // The email is read into the action before the fields are cleared; reversing these
            // steps would send an empty address.
            viewModel.events.onNext(EmailAction(viewModel, viewModel.emailField.get(),6,false))
            viewModel.emailField.set("")
            viewModel.passwordField.set("")
        } else {
            // Case 0 of this class shows the general error dialog.
            viewModel.events.onNext(RecruitCallback(viewModel, 0))
        }
    }
}

internal fun getRecruitButtonStatus(p1: Any?, viewModel: RecruitmentViewModel2){
    val (email, pass) = p1 as Pair<String, String>
    viewModel.recruitmentAllowed
        .set(Patterns.EMAIL_ADDRESS.matcher(email).matches() && pass.isNotEmpty())
}

internal fun showGeneralError(p1: Any?, viewModel: RecruitmentViewModel2){
    val action = p1 as ActionPerformer
    (action as BaseActivity).showOkDialog(
        viewModel.resourceModel.getMenuLabel(R.string.general_error_label_general),
        viewModel.resourceModel.getMenuLabel(R.string.general_error_label_general)
    )
}
