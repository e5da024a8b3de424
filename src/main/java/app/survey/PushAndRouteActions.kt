/*
 * Performs one startup or push-related step for a user, chosen by kind, and always returns Unit.
 * Kind 2 opts the device into push, links the OneSignal user to the user's uuid and tags the
 * panel. Kind 4, which the router constructor also selects, sends the given activity either to the
 * profile-lock survey or to the main screen. Any other kind casts raw to an activity and runs
 * syncUser. The external id is compared with the uuid before each login, so the same uuid is not
 * logged in again.
 */
package app.survey

import android.Manifest
import android.net.Uri
import app.push.PushDiagnostics
import app.ui.BaseActivity
import app.ui.SurveyType
import com.onesignal.OneSignal
import com.fenlevio.core.entity.domain.User
import core.CoreApplication

/**
 * Joint class for all the closures passed into navigation request action
 *
 * @param user a user instance
 */
class PushAndRouteActions(private val user: User, private val kind: Int) : ActionHandler {

    /**
     * Building from a router fixes the kind at 4, the routing branch.
     */
    constructor(user: User, @Suppress("UNUSED_PARAMETER") router: LaunchRouter) : this(user, 4)

    override fun invoke(raw: Any?): Any {
        when(kind){
            2 -> {
                // Opts in without a permission check, unlike syncUser, and reports an external id
                // change before switching to this uuid.
                OneSignal.User.pushSubscription.optIn()
                if (OneSignal.User.externalId != user.uuid) {
                    PushDiagnostics.reportExternalIdChange()
                    OneSignal.login(user.uuid)
                }
                // The panel id tag is written only when the user has a panel.
                user.panel?.let { OneSignal.User.addTag("panel_id", it.id.toString()) }
            }
            4 -> {
                val activity = raw as BaseActivity
                with(user) {
                    val profileLock = profile_lock
                    when {
                        // A pending profile lock takes precedence over the main screen.
                        profileLock != null -> {
                            with(profileLock) {
                                 when (webSurveyUrl) {
                                    // With no web URL, the lock opens in the in-app survey screen,
                                    // flagged as locked; otherwise the web view gets the URL with
                                    // the isApp and as parameters, with popToHome set.
                                    null, "" -> {
                                        activity.openDeepLinkAndFinish(
                                            "talkonline://screen/survey_screen",
                                            mapOf(
                                                "survey_uuid" to survey_uuid!!,
                                                "survey_invite_uuid" to uuid,
                                                "survey_type" to SurveyType.PROFILE.name,
                                                "survey_locked" to "true"
                                            )
                                        )
                                    }
                                    else -> {
                                        activity.openDeepLinkAndFinish(
                                            "talkonline://screen/web_view_screen",
                                            mapOf(
                                                "url" to Uri.parse(webSurveyUrl)
                                                    .buildUpon()
                                                    .appendQueryParameter("isApp", "1")
                                                    .appendQueryParameter("as", "18")
                                                    .build().toString(),
                                                "type" to "profile lock",
                                                "popToHome" to "true"
                                            )
                                        )
                                    }
                                }
                            }
                        }
                        else -> {
                            val instance = CoreApplication.geofencingManager
                            activity.openDeepLinkAndFinish("talkonline://screen/main_screen", null)
                        }
                    }
                }
            }
            else -> syncUser(raw as BaseActivity, user)
        }
        return Unit
    }

    /**
     * Performs the same OneSignal linking as kind 2 but without the diagnostics report; push
     * opt-in happens only when POST_NOTIFICATIONS is granted.
     */
    private fun syncUser(activity: BaseActivity, user: User) {
        if (OneSignal.User.externalId != user.uuid) {
            OneSignal.login(user.uuid)
        }
        user.panel?.let { OneSignal.User.addTag("panel_id", it.id.toString()) }
        if (activity.hasPermission(Manifest.permission.POST_NOTIFICATIONS)) {
            OneSignal.User.pushSubscription.optIn()
        }
    }
}
