/*
 * Runs one start-up step of the owning MainViewModel, chosen by kind, and casts the untyped input
 * to the type that step expects. Steps chain by pushing new handlers onto owner.events: the
 * failure step (7) queues kind 1 when a cached token exists and kind 2 or 3 otherwise, and the
 * install-status step (else) queues kind 4 to show the restart dialog. Kinds 1 to 4 route or show
 * dialogs through the ActionPerformer cast to BaseActivity. Kind 0 applies a signed-in user's
 * locale and panel and then picks the next event. Kinds 5, 8 and the else branch share
 * owner.isLoading, which decides the allowed update type.
 */
package app.survey

import android.net.Uri
import android.util.Base64
import app.compat.AppUtils
import app.data.AuthRepository
import app.action.ActionPerformer
import qd.DialogButton
import app.flow.DispatchFunction
import app.flow.JsonUtils
import app.logging.log
import app.ui.BaseActivity
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.alvatix.isay.R
import com.fenlevio.core.entity.domain.JWTToken
import com.fenlevio.core.entity.domain.User
import org.joda.time.DateTime
import org.json.JSONObject
import java.net.UnknownHostException
import java.nio.charset.StandardCharsets

class AppStartHandler(val owner: MainViewModel, val kind: Int) : ActionHandler {

    override fun invoke(_input: Any?): Any? {
        when (kind) {
            2 -> return run {
                val dialog = _input as ActionPerformer


                val prefs = owner.sharedPrefs


                // A missing "first_start" value counts as true, so a fresh install goes to
                // onboarding and any other case goes to login.
                if (prefs.getBoolean("first_start", true)) {
                    (dialog as BaseActivity).openDeepLink("talkonline://screen/onboarding_screen", null)
                    // The current activity is finished right after the next screen is requested,
                    // so it does not stay beneath it.
                    dialog.finish()
                } else {
                    (dialog as BaseActivity).openDeepLink("talkonline://screen/login_screen", null)
                    dialog.finish()
                }
                Unit
            }
            // Routes the same way as kind 2; kind 7 queues this kind when the failure was not a
            // host lookup failure.
            3 -> return run {
                val dialog = _input as ActionPerformer


                val prefs = owner.sharedPrefs

                if (prefs.getBoolean("first_start", true)) {
                    (dialog as BaseActivity).openDeepLink("talkonline://screen/onboarding_screen", null)
                    dialog.finish()
                } else {
                    (dialog as BaseActivity).openDeepLink("talkonline://screen/login_screen", null)
                    dialog.finish()
                }
                Unit
            }
            1 -> return run {
                val dialog = _input as ActionPerformer
                // Kind 7 queues this kind when a token is cached. A successful restore opens the
                // main screen; otherwise the session is logged out before the login screen opens.
                if ((owner.authenticationModel as AuthRepository).restoreCachedUser()) {
                    (dialog as BaseActivity).openDeepLink("talkonline://screen/main_screen", null)
                    dialog.finish()
                } else {
                    (owner.authenticationModel as AuthRepository).logout()
                    (dialog as BaseActivity).openDeepLink("talkonline://screen/login_screen", null)
                    dialog.finish()
                }
                Unit
            }
            0 -> return run {
                val user = _input as User

                val viewModel = owner

                val resources = viewModel.resourceModel

                val events = viewModel.events

                // True is passed as the fallback value for the push flag resource; when the flag
                // holds, the push action is queued before any locale or panel work.
                if (resources.getBooleanResource(R.bool.is_onesignal_enabled, true)) {
                    events.onNext(PushAndRouteActions(user, 6))
                }

                if (user != null) {
                    val panel = user.panel
                    if (panel != null) {
                        val countryLocale = panel.locale
                        if (countryLocale != null) {
                            // The panel locale's code sets the app language and is also queued as
                            // an ActorMessageAction of kind 18; each nested null stops this step
                            // silently.
                            val languageCode = countryLocale.code

                            if (languageCode != null) {
                                "User Locale Code: $languageCode".log()

                                viewModel.resourceModel.setLanguage(languageCode)

                                events.onNext(ActorMessageAction(languageCode, 18))
                            }
                        }
                    }
                }

                if (user != null) {
                    val panel = user.panel
                    if (panel != null) {
                        val countryLocale = panel.locale
                        if (countryLocale != null) {
                            // The ISO 639-1 code is stored apart from the language code, through
                            // setUserIso.
                            val codeIso639_1 = countryLocale.code_iso639_1
                            if (codeIso639_1 != null) {
                                "User ISO Locale Code: $codeIso639_1".log()
                                viewModel.resourceModel.setUserIso(codeIso639_1)
                            }
                        }
                    }
                }

                if (user != null) {
                    user.panel?.let {
                        (viewModel.authenticationModel as AuthRepository).savePanel(it)
                    }
                }

                log()

                val errorMessage = viewModel.errorMessage

                val errorButton = viewModel.errorButton

                // An error message takes priority over an error button. Each "{ID}" is replaced
                // with the user's uuid, so "Your ID: {ID}" with uuid "42" becomes "Your ID: 42".
                if (errorMessage != null) {
                    val modifiedMessage = errorMessage.toString().replace("{ID}", user.uuid)

                    events.onNext(ActorMessageAction(modifiedMessage, 19))
                } else if (errorButton != null && errorButton.contains("url")) {
                    // The button is read only when its text contains "url" anywhere, and it is
                    // parsed as a JSON object before the "url" entry is read.
                    val jsonObject = AppUtils.jsonToMap(JSONObject(errorButton))

                    val urlString = jsonObject["url"].toString()
                    // The "{ID}" placeholder is filled the same way as in the message:
                    // "survey?u={ID}" with uuid "42" becomes "survey?u=42".
                    val remappedURLString = urlString.replace("{ID}", user.uuid)
                    val remappedURL = Uri.parse(remappedURLString)

                    val cleanedRemappedURL = remappedURL.buildUpon().build()

                    events.onNext(DispatchFunction(cleanedRemappedURL, 6))
                } else {
                    // When there is neither a message nor a usable button, the default next action
                    // is queued.
                    events.onNext(ScreenActionHandler(27))
                }
                Unit
            }
            6 -> return run {
                val resultCode = _input as Int
                Unit
            }
            // A result code of -1 (Activity.RESULT_OK) turns on isLoading, and kind 8 reads that
            // flag to require an immediate update.
            5 -> return run {
                val resultCode = _input as Int
                val viewModel = owner
                when (resultCode) {
                    -1 ->
                        viewModel.isLoading.set(true)
                }
                Unit
            }
            4 -> return run {
                val dialog = _input as ActionPerformer

                val title = owner.resourceModel.getMenuLabel(R.string.update_downloaded_dialog_title)

                // Restart button that completes the downloaded update
                val button = DialogButton(owner.resourceModel.getMenuLabel(R.string.update_downloaded_dialog_restart_button), ScreenAction(owner, 2))

                (dialog as BaseActivity).showCustomDialog(null, title, null, button)
                Unit
            }
            7 -> return run {
                // Only the cause is inspected, not the throwable itself, so a lookup failure
                // counts only when it is wrapped.
                val e = _input as Throwable
                val viewModel = owner
                val events = viewModel.events
                val ex = e.cause
                // Offline start: fall back to the cached token when the host cannot be resolved
                if (ex is UnknownHostException) {
                    val authToken = viewModel.tokenManager.authToken

                    if (authToken != null) {
                        // A JWT has the form header.payload.signature, so index 1 is the payload;
                        // a token with no dot throws here.
                        val encodedPayload = authToken.split(".")[1]

                        val decodedPayload = Base64.decode(encodedPayload, Base64.URL_SAFE)
                        // The decoded payload is parsed into JWTToken, and its exp in seconds is
                        // multiplied by 1000 to get milliseconds, so exp 1000 becomes 1000000; a
                        // missing payload or exp gives 0.
                        val payload = JsonUtils.fromJson(JWTToken::class.java, String(decodedPayload, StandardCharsets.UTF_8)) as JWTToken?

                        val authExpiration = (payload?.exp ?: 0).toLong() * 1000L

                        DateTime(authExpiration)

                        // Kind 1 is queued whenever a token is cached, whatever its exp value;
                        // restoreCachedUser in that step decides between the main screen and
                        // logout.
                        events.onNext(AppStartHandler(viewModel, 1))
                    } else {
                        // A non-empty "user_language" translation is applied as the app language
                        // before routing.
                        if (viewModel.resourceModel.translate("user_language").isNotEmpty())
                            viewModel.resourceModel.setLanguage(viewModel.resourceModel.translate("user_language"))

                        events.onNext(AppStartHandler(viewModel, 2))
                    }
                } else {
                    if (viewModel.resourceModel.translate("user_language").isNotEmpty())
                        viewModel.resourceModel.setLanguage(viewModel.resourceModel.translate("user_language"))

                    events.onNext(AppStartHandler(viewModel, 3))
                }
                Unit
            }
            8 -> return run {
                val info = _input as AppUpdateInfo
                val isUpdateAvailable = info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE

                val patch = owner

                // While isLoading is true only an immediate update qualifies; otherwise a flexible
                // one must be allowed. For example, if only FLEXIBLE is allowed and isLoading is
                // true, nothing is queued.
                val isUpdateAllowed = if (patch.isLoading.get() == true) {
                    info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
                } else {
                    info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
                }

                if (isUpdateAvailable && isUpdateAllowed) {
                    patch.events.onNext(PerformerAction(owner, info, 1))
                }
                Unit
            }
            else -> return run {
                val info = _input as AppUpdateInfo
                // A developer-triggered update that is already in progress is handed to
                // PerformerAction of kind 0. The install status is then checked on its own.
                val firstCondition = info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS
                val patch = owner
                if (firstCondition) {
                    patch.events.onNext(PerformerAction(owner, info, 0))
                }
                val installStatus = info.installStatus()
                if (installStatus == InstallStatus.DOWNLOADING) {
                    patch.observeAuthState()
                } else if (installStatus == InstallStatus.DOWNLOADED) {
                    // If the update is downloaded but not installed,
                    // notify the user to complete the update.
                    patch.isLoading.set(false)

                    // Loading is cleared first, and then kind 4 is queued to show the restart
                    // dialog.
                    patch.events.onNext(AppStartHandler(patch, 4))
                } else if (installStatus == InstallStatus.FAILED || installStatus == InstallStatus.CANCELED) {
                    // Both a failed and a canceled install clear the loading flag and queue
                    // nothing.
                    patch.isLoading.set(false)
                }
                Unit
            }


        }
    }
}
