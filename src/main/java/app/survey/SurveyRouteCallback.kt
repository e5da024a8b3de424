/*
 * Opens the survey of a SurveyInvite, either as a web page or as a native survey screen, and
 * finishes the current activity. Both kinds choose the web view when webSurveyUrl is non-empty and
 * the survey screen otherwise; they differ only in the extra parameters given to the web view. The
 * argument must be a BaseActivity.
 */
package app.survey

import android.content.Intent
import android.net.Uri
import app.survey.ActionHandler
import app.action.ActionPerformer
import app.ui.BaseActivity
import app.ui.SurveyType
import com.fenlevio.core.entity.domain.SurveyInvite

class SurveyRouteCallback(private val invite: SurveyInvite, private val kind: Int) : ActionHandler {

    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val navigation = p1 as ActionPerformer

                // A null or empty URL falls to the native survey screen, which needs survey_uuid
                // to be set.
                if (invite.webSurveyUrl != null && invite.webSurveyUrl.isNotEmpty()) {
                    // The four fixed parameters are appended after any the URL already carries.
                    val url = Uri.parse(invite.webSurveyUrl)
                            .buildUpon()
                            .appendQueryParameter("isApp", "1")
                            .appendQueryParameter("as", "18")
                            .appendQueryParameter("m_device", "mobile")
                            .appendQueryParameter("m_medium", "android")
                            .build()
                            .toString()

                    // Kind 0 also asks the back button to close the screen and passes launch flags
                    // as a decimal string: FLAG_ACTIVITY_NEW_TASK (0x10000000) OR
                    // FLAG_ACTIVITY_CLEAR_TASK (0x8000) gives "268468224".
                    val params: MutableMap<String, String> = mutableMapOf("url" to url,
                            "type" to "profile lock",
                            "should back button closes screen" to "true",
                            "popToHome" to "true",
                            "extra_flags" to "${Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK}")

                    (navigation as BaseActivity).openDeepLinkAndFinish(
                            deepLink = "talkonline://screen/web_view_screen",
                            deepLinkQueryParams = params
                    )

                } else {
                    // survey_uuid!! throws if the invite has no survey id; navigateToHome is the
                    // string "true".
                    val params: MutableMap<String, String> = mutableMapOf("survey_uuid" to invite.survey_uuid!!,
                            "survey_invite_uuid" to invite.uuid,
                            "survey_type" to SurveyType.PROFILE.toString(),
                            "survey_locked" to "true",
                            "navigateToHome" to true.toString())
                    (navigation as BaseActivity).openDeepLinkAndFinish(
                            deepLink = "talkonline://screen/survey_screen",
                            deepLinkQueryParams = params
                    )
                }
            }
            else -> {
                val navigation = p1 as ActionPerformer

                // The else kind tests the URL the other way round but picks the same screen for
                // the same invite.
                if (invite.webSurveyUrl == null || invite.webSurveyUrl.isEmpty()) {
                    val params: MutableMap<String, String> = mutableMapOf("survey_uuid" to invite.survey_uuid!!,
                            "survey_invite_uuid" to invite.uuid,
                            "survey_type" to SurveyType.PROFILE.toString(),
                            "survey_locked" to "true",
                            "navigateToHome" to true.toString())
                    (navigation as BaseActivity).openDeepLinkAndFinish("talkonline://screen/survey_screen", params)

                } else {
                    val url = Uri.parse(invite.webSurveyUrl)
                            .buildUpon()
                            .appendQueryParameter("isApp", "1")
                            .appendQueryParameter("as", "18")
                            .appendQueryParameter("m_device", "mobile")
                            .appendQueryParameter("m_medium", "android")
                            .build()
                            .toString()

                    // Unlike kind 0, this web view gets no back-button or launch-flag parameters.
                    val params: MutableMap<String, String> = mutableMapOf("url" to url,
                            "type" to "profile lock",
                            "popToHome" to "true")
                    (navigation as BaseActivity).openDeepLinkAndFinish("talkonline://screen/web_view_screen", params)
                }
            }
        }
        return Unit
    }
}
