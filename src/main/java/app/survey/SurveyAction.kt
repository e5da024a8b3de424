/*
 * Routes profile-screen results and actions to the ProfileViewModel owner, with kind choosing the
 * branch and arg cast to what that branch expects. Loaded surveys and load failures both turn
 * loading off and hand a rebuilt item list for mustSeeSurveyList to c_2.k. The delete path either
 * opens an exit survey page or deletes the panelist, and the default shows a confirmation dialog.
 */
package app.survey

import android.net.Uri
import app.action.ActionPerformer
import qd.DialogButton
import app.ui.SurveyType
import com.alvatix.isay.R
import com.fenlevio.core.entity.domain.SurveyInvite
import java.util.Collections

class SurveyAction(@JvmField val owner: ProfileViewModel, @JvmField val kind: Int): (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        with(owner) {
            when(kind) {
                0 -> {
                    (arg as List<SurveyInvite>).let { surveys ->
                        isLoading.set(false)

                        // Keeps only invites whose survey is present and not hidden, since a null
                        // survey fails the == false check, then shuffles so the order changes on
                        // each load.
                        val visibleSurveys = surveys.filter {
                            it.survey?.hidden == false
                        }.toMutableList()
                        Collections.shuffle(visibleSurveys)
                        com.bumptech.glide.c_2.k(mustSeeSurveyList, buildSurveyItems(visibleSurveys, false))
                    }
                }
                1 -> {
                    arg as ActionPerformer
                    val surveyType = SurveyType.PROFILE
                    navigate("talkonline://screen/survey_screen", mapOf("survey_type" to "PROFILE_QUESTION"))
                }
                2 -> (arg as ActionPerformer).run {
                    if (authenticationModel.getUser().exitSurveyUrl != null) {
                        val finalUri = Uri.parse(authenticationModel.getUser().exitSurveyUrl!!).buildUpon()
                            .appendQueryParameter("isApp", "1")
                            .appendQueryParameter("as", "18")
                            .appendQueryParameter("token", bannerManager.authToken)
                            .build()
                        openScreen("talkonline://screen/web_view_screen", mapOf(
                            "url" to finalUri.toString(),
                            "type" to "delete",
                            "toolbar_title" to getResourceModel().getString(R.string.profile_account_delete)))
                    } else {
                        // A successful delete goes back into this class with kind 3, which only
                        // checks that the value is a Boolean and calls tokenInvalid.
                        disposables.add(authenticationModel.deletePanelist()
                            .subscribeOn(ioScheduler).observeOn(mainScheduler)
                            .subscribe({
                                SurveyAction(owner, 3).invoke(it)
                            }, { it.printStackTrace() }))
                    }
                }
                3 -> {
                    arg as Boolean
                    tokenInvalid()
                }
                4 -> (arg as Throwable).let {
                    isLoading.set(false)
                    it.printStackTrace()
                    // On failure the items are built from an empty list with the flag true, unlike
                    // the false used for loaded surveys.
                    com.bumptech.glide.c_2.k(mustSeeSurveyList, buildSurveyItems(ArrayList<SurveyInvite>(), true))
                }
                else -> (arg as ActionPerformer).run {
                    // The prompt is flagged as shown before the dialog is built; cancel gets
                    // DialogConfigSupplier(0) and confirm gets ProfileDialogAction with kind 0.
                    deletePromptShown = true
                    val message = getResourceModel().getString(R.string.profile_account_delete_confirm_text)
                    val cancelButton = DialogButton(getResourceModel().getString(R.string.general_label_cancel), DialogConfigSupplier(0))
                    val confirmButton = DialogButton(getResourceModel().getString(R.string.profile_account_delete_submit), ProfileDialogAction(owner, 0))
                    showDialog(null, message, cancelButton, confirmButton)
                }
            }
        }
    }
}
