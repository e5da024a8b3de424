/*
 * Runs one startup step for a ScreenHost, picked by the kind fixed at construction. Kind 0 shows
 * the splash label and starts observing authentication. Kind 1 applies a loaded user's push,
 * locale and panel settings, then queues either a uuid-filled label or a profile check. Kind 2
 * turns a failed user request into a navigation handler, and kinds 3 to 5 take a BaseActivity and
 * open a single screen. Follow-ups are queued on owner.events as new handlers rather than run
 * directly.
 */
package app.survey

import android.util.Base64
import com.alvatix.isay.R
import com.fenlevio.core.entity.domain.JWTToken
import com.fenlevio.core.entity.domain.User
import app.flow.JsonUtils
import app.logging.Logger2
import app.time.DialogListener
import app.ui.BaseActivity
import core.CoreApplication
import java.net.UnknownHostException
import java.nio.charset.StandardCharsets

class StartupResultHandler(kind: ScreenHost, kind2: Int) : (Any?) -> Unit {

    private val owner: ScreenHost
    private val kind: Int

    /*
    kind:
       0 - stores the splash label and observes authentication
       1 - applies the loaded user
       2 - handles a failed user request
       3 - opens the main screen or the login screen
       4 - opens the onboarding screen or the login screen
       5 - opens the onboarding screen or the login screen
       else observes authentication

     */
    init {
        // The constructor parameter named kind is the host, and kind2 is the selector.
        owner = kind
        this.kind = kind2
    }

    override fun invoke(
        p1: Any?
    ) {
        var owner = this.owner
        var kind = this.kind
        var dateStr: String?
        when (kind) {
            0 -> {
                // The label is saved under splash_label and shown. hasLoginLabel is set to true
                // only when the label is non-empty and is never reset to false here.
                owner.sharedPrefs.edit().putString("splash_label", owner.resourceModel.translate("splash_label")).apply()
                owner.loginLabel.set(owner.resourceModel.translate("splash_label"))
                if (owner.loginLabel.get()!!.length > 0) {
                    owner.hasLoginLabel.set(true)
                }
                // Passes NavigationAction kind 1 here, whereas the fallback branch passes kind 0.
                owner.observeAuthentication(NavigationAction(owner,1))

            }
            1 -> {
                val user = p1 as User
                val model = owner.resourceModel
                // The push step is queued only when the resource flag is true; true is the
                // default.
                if (model.getBooleanResource(R.bool.is_onesignal_enabled, true)) {
                    owner.events.onNext(SurveyItem(17, owner, user))
                }

                var userLocaleCode = user.panel?.locale?.code
                if (userLocaleCode != null){
                    Logger2.log()
                    owner.resourceModel.setLanguage(userLocaleCode)
                    owner.events.onNext(LocaleItem(userLocaleCode, 14))
                }

                userLocaleCode = user.panel?.locale?.code_iso639_1
                if (userLocaleCode != null){
                    Logger2.log()
                    owner.resourceModel.setUserIso(userLocaleCode)
                }
                // The panel is saved whenever present, independent of the locale steps above.
                user.panel?.let {
                    owner.authenticationModel.savePanel(it)
                }

                Logger2.log()

                // When appVersionLabel is set, its text has every "{ID}" replaced by the user's
                // uuid and is queued as LocaleItem kind 15; for example, "v {ID}" with uuid "u1"
                // becomes "v u1". Otherwise a ProfileSurveyItem is queued.
                val appVersionLabel = owner.appVersionLabel
                if (appVersionLabel != null) {
                    dateStr = appVersionLabel.toString()
                    dateStr = dateStr.replace("{ID}", user.uuid)
                    owner.events.onNext(LocaleItem(dateStr,15))
                }else {
                    owner.events.onNext(ProfileSurveyItem(user,owner))
                }
            }
            2 -> {
                val th = p1 as Throwable
                Logger2.closeAll()
                // Only a failure whose cause is an UnknownHostException takes the stored-token
                // path; any other failure queues kind 5.
                if (th.cause is UnknownHostException) {
                    val tokenManager = owner.tokenManager
                    val events = owner.events
                    val describeToken = tokenManager.authToken
                    if (describeToken != null) {
                        // The JWT payload is the second dot-separated segment, decoded as URL-safe
                        // Base64 and parsed as UTF-8 JSON into JWTToken. A token with no dot makes
                        // the index throw.
                        val payload = Base64.decode(describeToken.split(".")[1], Base64.URL_SAFE)
                        val token = JsonUtils.fromJson(JWTToken::class.java, String(payload, StandardCharsets.UTF_8)) as JWTToken?
                        // the token's expiry is given in seconds
                        val expiration = DialogListener((token?.exp ?: 0L) * 1000L)
                        val currentTimeMillis = System.currentTimeMillis()
                        // An expired token is only logged; kind 3 is queued either way, and it
                        // checks isAuthenticated itself.
                        if (expiration.getMillis() < currentTimeMillis) {
                            Logger2.log()
                        }
                        events.onNext(
                            StartupResultHandler(
                                owner,
                                3
                            )
                        )
                    } else {
                        // A non-empty user_language translation is applied as the language before
                        // the kind-4 screen choice is queued.
                        if (owner.resourceModel.translate("user_language").length > 0) {
                            owner.resourceModel.setLanguage(owner.resourceModel.translate("user_language"))
                        }
                        events.onNext(StartupResultHandler(owner, 4))
                    }
                } else {
                    if (owner.resourceModel.translate("user_language").length > 0) {
                        owner.resourceModel.setLanguage(owner.resourceModel.translate("user_language"))
                    }
                    // Kinds 4 and 5 behave identically; only the failure path that queues them
                    // differs.
                    owner.events.onNext(StartupResultHandler(owner, 5))
                }
            }
            3 -> {
                val dvoActivity = p1 as BaseActivity
                // An unauthenticated host is logged out before the login screen opens.
                if (owner.authenticationModel.isAuthenticated()) {
                    val geofencingManager = CoreApplication.geofencingManager
                    dvoActivity.openDeepLinkAndFinish(
                        "talkonline://screen/main_screen",
                        null as MutableMap<String, String>?
                    )
                } else {
                    owner.authenticationModel.logout()
                    dvoActivity.openDeepLinkAndFinish(
                        "talkonline://screen/login_screen",
                        null as MutableMap<String, String>?
                    )
                }
            }
            4 -> {
                val dvoActivity2 = p1 as BaseActivity
                // first_start defaults to true, so a missing preference opens onboarding, and the
                // return keeps the login screen from also opening.
                if (owner.sharedPrefs.getBoolean("first_start", true)) {
                    dvoActivity2.openDeepLinkAndFinish(
                        "talkonline://screen/onboarding_screen",
                        null as MutableMap<String, String>?
                    )
                    return
                }
                dvoActivity2.openDeepLinkAndFinish(
                    "talkonline://screen/login_screen",
                    null as MutableMap<String, String>?
                )
            }
            5 -> {
                val dvoActivity3 = p1 as BaseActivity
                if (owner.sharedPrefs.getBoolean("first_start", true)) {
                    dvoActivity3.openDeepLinkAndFinish(
                        "talkonline://screen/onboarding_screen",
                        null as MutableMap<String, String>?
                    )
                    return
                }
                dvoActivity3.openDeepLinkAndFinish(
                    "talkonline://screen/login_screen",
                    null as MutableMap<String, String>?
                )
            }
            else -> {
                // Every kind outside 0 to 5 restarts authentication observing with
                // NavigationAction kind 0.
                owner.observeAuthentication(NavigationAction(owner,0))
            }
        }
    }


}
