/*
 * Opens a profile-lock survey invite. When the invite has a web survey URL, a web view is opened
 * through the owner view model with app query parameters added; otherwise the native survey screen
 * is opened through the activity's openDeepLink. Kind 0 and the default kind behave the same way,
 * while kind 1 also adds survey_locked=true to the native deep link.
 */
package app.survey

import android.net.Uri
import app.action.ActionPerformer
import app.ui.BaseActivity
import app.ui.SurveyType
import com.fenlevio.core.entity.domain.SurveyInvite

class SurveyLockAction(private val invite: SurveyInvite, private val owner: BaseViewModel, private val kind: Int) : (Any?) -> Unit {
    override operator fun invoke(obj: Any?) {
        when (kind) {
            0 -> {
                val performer = obj as ActionPerformer
                // isNullOrEmpty treats a null URL and "" alike, so both go to the native screen.
                if (invite.webSurveyUrl.isNullOrEmpty()) {
                    // survey_uuid!! throws NullPointerException if it is null, and the performer
                    // must be a BaseActivity.
                    val parameters = mapOf(Pair("survey_uuid", invite.survey_uuid!!), Pair("survey_invite_uuid", invite.uuid), Pair("survey_type", SurveyType.PROFILE.name), Pair("navigateToHome", "true"))
                    (performer as BaseActivity).openDeepLink("talkonline://screen/survey_screen", parameters)
                } else {
                    val url = Uri.parse(invite.webSurveyUrl).buildUpon().appendQueryParameter("isApp", "1").appendQueryParameter("as", "18").appendQueryParameter("m_device", "mobile").appendQueryParameter("m_medium", "android").build().toString()
                    // The web path needs only the owner view model and does not use the performer.
                    owner.navigate("talkonline://screen/web_view_screen", mapOf(Pair("url", url), Pair("type", "profile lock")))
                }
            }
            1 -> {
                val performer = obj as ActionPerformer
                if (!invite.webSurveyUrl.isNullOrEmpty()) {
                    val url = Uri.parse(invite.webSurveyUrl).buildUpon().appendQueryParameter("isApp", "1").appendQueryParameter("as", "18").appendQueryParameter("m_device", "mobile").appendQueryParameter("m_medium", "android").build().toString()
                    owner.navigate("talkonline://screen/web_view_screen", mapOf(Pair("url", url), Pair("type", "profile lock")))
                } else {
                    // Only this kind marks the native survey as locked.
                    val parameters = mapOf(Pair("survey_uuid", invite.survey_uuid!!), Pair("survey_invite_uuid", invite.uuid), Pair("survey_type", SurveyType.PROFILE.name), Pair("survey_locked", "true"), Pair("navigateToHome", "true"))
                    (performer as BaseActivity).openDeepLink("talkonline://screen/survey_screen", parameters)
                }
            }
            else -> {
                val performer = obj as ActionPerformer
                if (!invite.webSurveyUrl.isNullOrEmpty()) {
                    val url = Uri.parse(invite.webSurveyUrl).buildUpon().appendQueryParameter("isApp", "1").appendQueryParameter("as", "18").appendQueryParameter("m_device", "mobile").appendQueryParameter("m_medium", "android").build().toString()
                    owner.navigate("talkonline://screen/web_view_screen", mapOf(Pair("url", url), Pair("type", "profile lock")))
                } else {
                    val parameters = mapOf(Pair("survey_uuid", invite.survey_uuid!!), Pair("survey_invite_uuid", invite.uuid), Pair("survey_type", SurveyType.PROFILE.name), Pair("navigateToHome", "true"))
                    (performer as BaseActivity).openDeepLink("talkonline://screen/survey_screen", parameters)
                }
            }
        }
    }
}
