/*
 * Turns a profile-screen action into navigation by case index. Recruitment and status emit
 * SurveyAction cases 2 and 5, consent and profile editing open web links built from the user's
 * URLs, and the profile-lock case opens either the native survey screen or a web view. Every case
 * returns Unit.
 */
package app.survey

import android.net.Uri
import app.ui.SurveyType

class SurveyNavigationCallback(
    private val viewModel: ProfileViewModel,
    private val caseIndex: Int,
) : Action0 {
    override fun invoke(): Any {
        when (caseIndex) {
            0 -> {
                get_recruit()
            }
            1 -> {
                get_surveys()
            }
            2 -> {
                get_profile_edit()
            }
            3 -> {
                get_consent()
            }
            else -> {
                get_status()
            }
        }
        return Unit
    }

    private fun get_status(){
        viewModel.events.onNext(SurveyAction(viewModel, 5))
    }

    private fun get_consent(){
        // consentSurveyUrl must be non-null or !! throws. The URL is trimmed, and a URL with no
        // query gains ?isApp=1&as=18.
        viewModel.authenticationModel.getUser().consentSurveyUrl!!.let {
            val uri = Uri.parse(it.trim())
                .buildUpon()
                .appendQueryParameter("isApp", "1")
                .appendQueryParameter("as", "18")
                .build()
            viewModel.events.onNext(WebLinkActionHandler(viewModel,uri,1))
        }
    }

    private fun get_profile_edit(){
        // An empty edit URL falls back to SurveyAction case 1. Otherwise device and medium
        // parameters are added as well, and the link is sent as case 0.
        if(viewModel.authenticationModel.getUser().profileEditSurveyUrl.isNotEmpty()){
            viewModel.events.onNext(WebLinkActionHandler(
                viewModel,Uri.parse(viewModel.authenticationModel.getUser().profileEditSurveyUrl)
                    .buildUpon()
                    .appendQueryParameter("isApp", "1")
                    .appendQueryParameter("as", "18")
                    .appendQueryParameter("m_device", "mobile")
                    .appendQueryParameter("m_medium", "android")
                    .build(),0))
        } else {
            viewModel.events.onNext(SurveyAction(viewModel,1))
        }
    }

    private fun get_surveys(){
        // Nothing happens when the user has no profile lock.
        viewModel.authenticationModel.getUser().profile_lock?.let {
            // Without a web URL the native survey screen opens locked, and survey_uuid must be
            // non-null or !! throws. With one, a URL already holding ?a=b becomes
            // ?a=b&isApp=1&as=18.
            if(it.webSurveyUrl.isNullOrEmpty()){
                viewModel.navigate(
                    "talkonline://screen/survey_screen",
                    mapOf(
                        "survey_uuid" to it.survey_uuid!!,
                        "survey_invite_uuid" to it.uuid,
                        "survey_type" to SurveyType.PROFILE.name,
                        "survey_locked" to "true"
                    )
                )
            } else{
                viewModel.navigate(
                    "talkonline://screen/web_view_screen",
                    mapOf(
                        "url" to Uri.parse(it.webSurveyUrl).buildUpon()
                            .appendQueryParameter("isApp", "1")
                            .appendQueryParameter("as", "18")
                            .build()
                            .toString(),
                        "type" to "profile lock",
                        "should back button closes screen" to "true"
                    )
                )
            }
        }
    }

    private fun get_recruit(){
        viewModel.events.onNext(SurveyAction(viewModel,2))
    }
}
