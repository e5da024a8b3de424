/*
 * Acts as one callback function whose behaviour is picked by the callBackType fixed at
 * construction, with value cast to whatever that branch expects. Type 0 saves the splash label and
 * recreates the activity; types 1 and 3 take a Throwable and may show a no-network dialog; type 2
 * takes a User, routes profile-locked users to a survey and sets the refer-a-friend menu item's
 * visibility; any other type takes an AppUpdateInfo. A value of the wrong type for its branch
 * throws ClassCastException.
 */
package app.ui

import android.net.Uri
import android.util.Base64
import android.view.View
import com.google.android.play.core.appupdate.AppUpdateInfo as UpdateStatus
import com.alvatix.isay.R
import com.fenlevio.core.entity.domain.JWTToken
import com.fenlevio.core.entity.domain.User
import com.fenlevio.core.ui.activities.MainActivity
import java.net.UnknownHostException
import java.nio.charset.StandardCharsets
import app.flow.JsonUtils
import org.joda.time.DateTime as Moment

class MainActivityCallback(
    val activity: MainActivity,
    val callBackType: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (callBackType) {
            0 -> {
                // apply() writes in the background, and recreate() then rebuilds the activity.
                activity.userPreferences.edit().putString("splash_label", activity.resourceModel.getLabel("splash_label")).apply();
                activity.recreate();
            }
            1 -> {
                val throwable = value as Throwable
                // Only the cause is tested, so a bare UnknownHostException shows nothing; with no
                // stored token nothing is shown either.
                if (throwable.cause is UnknownHostException) {
                    val token = activity.dataModel.authToken
                    if (token != null) {
                        // The token needs at least one dot, or authTokens[1] throws; a segment
                        // that is not valid Base64 also throws, both before the dialog appears.
                        val authTokens = token.split(".")
                        // JWT segments are base64url encoded
                        val encodedPayload = Base64.decode(authTokens[1], Base64.URL_SAFE)
                        val utf8Payload = JsonUtils.fromJson(JWTToken::class.java, String(encodedPayload, StandardCharsets.UTF_8)) as JWTToken?
                        val payloadExp = if (utf8Payload != null) utf8Payload.exp else 0L
                        Moment(payloadExp * 1000L)
                        activity.showOkDialog(
                            activity.resourceModel.getString(R.string.general_error_label_general_title),
                            activity.resourceModel.getString(R.string.general_error_label_no_network_connection)
                        )
                    }
                }
            }
            2 -> {
                val user = value as User
                // Survey routing needs the blocking flag from resourceModel and a confirmed user
                // with confirmed_at set; users without a profile_lock skip it.
                if (activity.resourceModel.getBoolean(
                        R.bool.is_profile_lock_survey_blocking,
                        true
                    ) && user.confirmed_at != null
                ) {
                    val profileLock = user.profile_lock
                    if (profileLock != null) {
                        val surveyUrl = profileLock.webSurveyUrl
                        // A non-empty web survey URL opens the web view screen; otherwise the
                        // native survey screen opens with the lock's survey_uuid, which must be
                        // non-null or !! throws.
                        if (surveyUrl != null && !surveyUrl.isEmpty()) {
                            // appendQueryParameter keeps any query the URL already has and adds
                            // isApp=1 and as=18 after it.
                            val webSurveyUrl = Uri.parse(profileLock.webSurveyUrl)
                                .buildUpon()
                                .appendQueryParameter("isApp", "1")
                                .appendQueryParameter("as", "18")
                                .build()
                                .toString()

                            activity.openDeepLink(
                                "talkonline://screen/web_view_screen",
                                mapOf(
                                    "url" to webSurveyUrl,
                                    "type" to "profile lock"
                                )
                            )
                        } else {
                            activity.openDeepLink(
                                "talkonline://screen/survey_screen", mapOf(
                                    "survey_uuid" to profileLock.survey_uuid!!,
                                    "survey_invite_uuid" to profileLock.uuid,
                                    "survey_type" to SurveyType.PROFILE.name,
                                    "survey_locked" to true.toString()
                                )
                            )
                        }
                    }
                }
                // This runs for every user, whether or not a survey screen was opened above.
                val itemMenuReferAFriend = activity.binding.navigationView.menu.findItem(
                    R.id.menu_sub_invite_friends)
                val panel = user.panel
                // && binds tighter than ||, so the item is visible when the panel, resource flag,
                // recruitment status and absent profile lock all agree, or whenever
                // show_refer_a_friend_option_in_menu is true on its own.
                val validateRecruitment = (((panel != null && panel.friendInvitationsEnabled)
                            && activity.getResources().getBoolean(R.bool.allow_refer_a_friend_option_in_menu))
                            && user.recruitmentProps?.status?.recruitmentAllowed == true
                            && user.profile_lock == null
                            || activity.resourceModel.getBoolean(R.bool.show_refer_a_friend_option_in_menu, true))
                itemMenuReferAFriend.setVisible(validateRecruitment)
            }
            3 -> {
                val throwable = value as Throwable
                if (throwable.cause is UnknownHostException) {
                    val token = activity.dataModel.authToken
                    if (token != null) {
                        val authTokens = token.split(".")
                        // JWT segments are base64url encoded
                        val encodedPayload = Base64.decode(authTokens[1], Base64.URL_SAFE)
                        val utf8Payload = JsonUtils.fromJson(JWTToken::class.java, String(encodedPayload, StandardCharsets.UTF_8)) as JWTToken?
                        activity.showOkDialog(
                            activity.resourceModel.getString(R.string.general_error_label_general_title),
                            activity.resourceModel.getString(R.string.general_error_label_no_network_connection)
                        )
                    }
                }
            }
            else -> {
                val appUpdateInfo = value as UpdateStatus
                // The dialog and its restart click handler are set up only when both status codes
                // match exactly.
                if (appUpdateInfo.updateAvailability() == 3 && appUpdateInfo.installStatus() == 11) {
                    activity.binding.appUpdateDialog.visibility = View.VISIBLE
                    activity.binding.updateRestartText.setOnClickListener(AppUpdateClickListener(activity, 0))
                }
            }
        }
    }
}
