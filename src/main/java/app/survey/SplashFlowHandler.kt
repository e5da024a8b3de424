/*
 * Runs one splash-screen step of StartViewModel2, chosen by kind, and casts the untyped input to
 * that step's type. Kind 0 stores the splash label and observes config with a callback that runs
 * kind 1. Kind 1 applies a signed-in user's push, locale and panel settings. Kind 2 handles a
 * start-up failure and queues kind 3 to restore a cached user when offline with a token; otherwise
 * it goes to checkCountrySelection. Kind 4 finds the default country panel in a panel list and
 * opens its registration survey, and the else branch retries config observation after an error.
 */
package app.survey

import android.net.Uri
import android.util.Base64
import app.data.AuthRepository
import app.action.ActionPerformer
import app.flow.JsonUtils
import app.logging.log
import app.ui.BaseActivity
import app.ui.SurveyType
import com.alvatix.isay.R
import com.fenlevio.core.entity.domain.JWTToken
import com.fenlevio.core.entity.domain.Panel
import com.fenlevio.core.entity.domain.User
import core.CoreApplication
import org.joda.time.DateTime
import java.net.UnknownHostException
import java.nio.charset.StandardCharsets

class SplashFlowHandler(val owner: StartViewModel2, val kind: Int) : ActionHandler {

    override fun invoke(_input: Any?): Any {
        when (kind) {
            0 -> return run {
                val config = _input as Map<*, *>
                val viewModel = owner
                // The translated splash label is kept in shared preferences under "splash_label".
                viewModel.sharedPreferences.edit()
                        .putString("splash_label", viewModel.getResourceModel().translate("splash_label")).apply()
                // Once config is observed, the callback runs InvokeTargetAction of kind 1 on the
                // view model.
                viewModel.observeConfig { InvokeTargetAction(viewModel, 1).invoke() }
                Unit
            }
            1 -> return run {
                // The user may be null, and then the push, locale and panel steps are all skipped.
                val user = _input as User?
                val viewModel = owner
                val resourceModel = viewModel.getResourceModel()
                val events = viewModel.events

                // The push action is sent before the locale and panel steps.
                if (user != null && resourceModel.getBooleanResource(R.bool.is_onesignal_enabled, true)) {
                    events.onNext(PushAndRouteActions(user, 3))
                }
                if (user != null) {
                    val panel = user.panel

                    if (panel != null) {
                        val locale = panel.locale
                        if (locale != null) {
                            val languageCode = locale.code

                            if (languageCode != null) {
                                "User Locale Code: $languageCode".log()

                                viewModel.getResourceModel().setLanguage(languageCode)

                                // The language code is applied and also queued as an
                                // ActorMessageAction of kind 12.
                                events.onNext(ActorMessageAction(languageCode, 12))
                            }
                        }
                    }
                }

                if (user != null) {
                    val panel = user.panel

                    if (panel != null) {
                        val locale = panel.locale
                        if (locale != null) {
                            val codeIso639_1 = locale.code_iso639_1
                            if (codeIso639_1 != null) {
                                "User ISO Locale Code: $codeIso639_1".log()
                                viewModel.getResourceModel().setUserIso(codeIso639_1)
                            }
                        }
                    }
                }

                if (user != null) {
                    val panel = user.panel
                    if (panel != null) {
                        (viewModel.getAuthenticationModel() as AuthRepository).savePanel(panel)
                    }
                }


                // Queued even when the user is null, so the splash flow always moves on.
                events.onNext(ScreenActionHandler(15))
                Unit
            }
            2 -> return run {
                val e = _input as Throwable
                val viewModel = owner
                val cause = e.cause

                // Offline start: fall back to the cached token when the host cannot be resolved
                if (cause is UnknownHostException) {
                    val authToken = viewModel.tokenManager.authToken
                    if (authToken != null) {
                        // Index 1 is the JWT payload segment, and a token with no dot throws here.
                        val encodedPayload = authToken.split(".")[1]


                        // The payload uses the URL-safe Base64 alphabet.
                        val decodedPayload = Base64.decode(encodedPayload, Base64.URL_SAFE)

                        // The exp claim is converted to milliseconds as in the start handler, for
                        // example exp 1000 becomes 1000000, and it does not affect routing.
                        val payload = JsonUtils.fromJson(JWTToken::class.java, String(decodedPayload, StandardCharsets.UTF_8)) as JWTToken?


                        val authExpiration = (payload?.exp ?: 0).toLong() * 1000L


                        DateTime(authExpiration)
                        // Queues this handler's own kind 3, which tries to restore the cached
                        // user.
                        viewModel.events.onNext(SplashFlowHandler(viewModel, 3))
                    } else {
                        // A non-empty saved "user_language" translation is applied before country
                        // selection.
                        if (viewModel.getResourceModel().translate("user_language").isNotEmpty())
                            viewModel.getResourceModel().setLanguage(viewModel.getResourceModel().translate("user_language"))
                        viewModel.checkCountrySelection()
                    }
                } else {
                    if (viewModel.getResourceModel().translate("user_language").isNotEmpty())
                        viewModel.getResourceModel().setLanguage(viewModel.getResourceModel().translate("user_language"))
                    viewModel.checkCountrySelection()
                }
                Unit
            }
            3 -> return run {
                // If the restore fails, the session is logged out and country selection runs
                // instead of the login screen.
                val dialog = _input as ActionPerformer
                val viewModel = owner
                if ((viewModel.getAuthenticationModel() as AuthRepository).restoreCachedUser()) {
                    (dialog as BaseActivity).openDeepLinkAndFinish("talkonline://screen/main_screen", null)
                } else {
                    (viewModel.getAuthenticationModel() as AuthRepository).logout()
                    viewModel.checkCountrySelection()
                }
                Unit
            }
            4 -> return run {
                val viewModel = owner
                val events = viewModel.events
                val value = _input as Pair<List<Panel>, *>

                // Returns the first panel whose code equals the default_country_panel string. Each
                // code compared is logged, and the search stops at the first match.
                val panel = value.first.firstOrNull { it.code.also { it.log() } == viewModel.getResourceModel().getMenuLabel(R.string.default_country_panel) }

                if (panel == null) {
                    // If no panel matches, ScreenActionHandler of kind 18 is queued, and no locale
                    // or navigation step runs.
                    events.onNext(ScreenActionHandler(18))
                } else {
                    val locale = panel.locale

                    if (locale != null) {
                        val languageCode = locale.code

                        if (languageCode != null) {

                            value.toString().log()

                            viewModel.getResourceModel().setLanguage(languageCode)

                            // Queued as an ActorMessageAction of kind 13 once the language is set.
                            events.onNext(ActorMessageAction(languageCode, 13))
                        }
                    }

                    val locale2 = panel.locale
                    if (locale2 != null) {
                        val codeIso639_1 = locale2.code_iso639_1
                        if (codeIso639_1 != null) {
                            "User ISO Locale Code: $codeIso639_1".log()
                            viewModel.getResourceModel().setUserIso(codeIso639_1)
                        }
                    }

                    val defaultRegistrationSurveyUrl = panel.defaultRegistrationSurveyUrl

                    // A non-empty registration URL opens in the web view; a null or empty one
                    // falls back to the survey screen, using the panel's survey uuid.
                    if (defaultRegistrationSurveyUrl != null && defaultRegistrationSurveyUrl.isNotEmpty()) {
                        // The fixed parameters are appended in order, so "reg" becomes
                        // "reg?isApp=1&as=18&m_device=mobile&m_medium=android";
                        // appendQueryParameter encodes each value.
                        val builder = Uri.parse(defaultRegistrationSurveyUrl).buildUpon()
                                .appendQueryParameter("isApp", "1")
                                .appendQueryParameter("as", "18")
                                .appendQueryParameter("m_device", "mobile")
                                .appendQueryParameter("m_medium", "android")

                        // Tracking parameters are added only when a tracking manager exists.
                        val trackingManager = CoreApplication.trackingManager
                        // Tracking parameters are added only when a tracking manager exists.
                        // Without one, the URL carries only the four fixed parameters.
                        if (trackingManager != null) {
                            builder.appendQueryParameter("m_source", "mobile")
                            val deviceId = trackingManager.getDeviceIdString()
                            builder.appendQueryParameter("m_kochava_device_id", deviceId)
                        }

                        val finalUrl = builder.build().toString()
                        // The built URL and the type "registration" are passed to the web view
                        // screen as navigation arguments.
                        viewModel.navigate("talkonline://screen/web_view_screen", mapOf("url" to finalUrl, "type" to "registration"))
                    } else {
                        val defaultRegistrationSurveyUuid = panel.defaultRegistrationSurveyUuid
                        SurveyType.PROFILE
                        // The survey type is passed as the string "REGISTER", together with the
                        // panel's default registration survey uuid.
                        viewModel.navigate("talkonline://screen/survey_screen", mapOf("survey_uuid" to defaultRegistrationSurveyUuid, "survey_type" to "REGISTER"))
                    }
                }
                Unit
            }
            else -> return run {
                val e = _input as Throwable
                // The error is not inspected. Config is observed again, and this time the callback
                // runs InvokeTargetAction of kind 0.
                owner.observeConfig { InvokeTargetAction(owner, 0).invoke() }
                Unit
            }
        }
    }
}
