/*
 * Routes a loaded user to the survey their profile lock points at, falling back to the screenout
 * dialog when there is no lock or loading failed. The two public constructors take the same
 * arguments in swapped order, and that order alone fixes the mode.
 */
package app.survey

import app.action.ActionPerformer
import android.net.Uri
import app.ui.BaseActivity
import app.ui.SurveyType
import com.fenlevio.core.entity.domain.SurveyInvite
import com.fenlevio.core.entity.domain.User

// mode 0 handles the loaded user, mode 1 handles a loading error
class ProfileLockHandler private constructor(
        val mode: Int,
        val host: AccountViewModel,
        val navigator: ActionPerformer
) : ActionHandler {

    constructor(host: AccountViewModel, navigator: ActionPerformer) : this(0, host, navigator)

    constructor(navigator: ActionPerformer, host: AccountViewModel) : this(1, host, navigator)

    override fun invoke(it: Any?) {
        when (mode) {
            0 -> {
                val profileLock: SurveyInvite? = (it as User).profile_lock
                if (profileLock != null) {
                    val webSurveyUrl = profileLock.webSurveyUrl
                    // A non-empty URL opens the web view with app and device query parameters
                    // appended; a null or empty one uses the native survey screen instead.
                    if (webSurveyUrl != null && webSurveyUrl.length != 0) {
                        val url = Uri.parse(profileLock.webSurveyUrl).buildUpon()
                                .appendQueryParameter("isApp", "1").appendQueryParameter("as", "18")
                                .appendQueryParameter("m_device", "mobile")
                                .appendQueryParameter("m_medium", "android").build().toString()
                        host.navigate(
                                "talkonline://screen/web_view_screen",
                                mapOf("url" to url, "type" to "profile lock")
                        )
                    } else {
                        // survey_uuid is asserted non-null, so a lock with no URL and no survey
                        // uuid throws here.
                        val args = mapOf(
                                "survey_uuid" to profileLock.survey_uuid!!,
                                "survey_invite_uuid" to profileLock.uuid,
                                "survey_type" to SurveyType.PROFILE.name,
                                "navigateToHome" to "true"
                        )
                        (navigator as BaseActivity).navigate("talkonline://screen/survey_screen", args)
                    }
                } else {
                    host.showScreenoutDialog(navigator)
                }
            }

            else -> {
                (it as Throwable)
                // The argument is only cast, not logged, so any non-Throwable value throws
                // ClassCastException before the dialog.
                host.showScreenoutDialog(navigator)
            }
        }
    }
}
