/*
 * Navigates from the survey invites screen. Kind 0 opens the user's panel partner-surveys page in
 * a web view; the other kind opens the user's profile-lock invite either as a web survey or as the
 * native survey screen.
 */
package app.survey

import android.net.Uri
import app.data.AuthRepository
import app.ui.SurveyType

class SurveyNavigationAction(private val owner: SurveyInvitesViewModel, private val kind: Int) : () -> Unit {
    override operator fun invoke() {
        when (kind) {
            0 -> {
                // panel!! throws NullPointerException when the user has no panel.
                val edgeExpose = (owner.authenticationModel as AuthRepository).user.panel!!
                val surveyUrl = edgeExpose.url.replace("https://dev.", "https://")
                val url = Uri.parse("$surveyUrl/partner-surveys").buildUpon().appendQueryParameter("render_context", "app").build().toString()
                owner.navigate("talkonline://screen/web_view_screen", mapOf(Pair("url", url)))
            }
            else -> {
                (owner.authenticationModel as AuthRepository).user.profile_lock?.let { invite ->
                    if (invite.webSurveyUrl.isNullOrEmpty()) {
                        // This route adds survey_locked but not navigateToHome, and it does
                        // nothing when profile_lock is null.
                        owner.navigate("talkonline://screen/survey_screen", mapOf(Pair("survey_uuid", invite.survey_uuid!!), Pair("survey_invite_uuid", invite.uuid), Pair("survey_type", SurveyType.PROFILE.name), Pair("survey_locked", "true")))
                    } else {
                        // Only isApp and as are added here, without the m_device and m_medium
                        // parameters.
                        val url = Uri.parse(invite.webSurveyUrl).buildUpon().appendQueryParameter("isApp", "1").appendQueryParameter("as", "18").build().toString()
                        owner.navigate("talkonline://screen/web_view_screen", mapOf(Pair("url", url), Pair("type", "profile lock")))
                    }
                }
            }
        }
    }
}
