/*
 * Drives the splash screen's start-up flow as numbered steps. Each step either acts on the view
 * model or, when queued on the event subject, receives the activity. Step 0 saves the translated
 * splash label and fetches data; steps 4 and 5 handle the fetched user or the failure. A user has
 * its panel locale applied and moves to step 2, which opens profile editing. A network failure
 * falls back to a cached user via step 6 when a token exists; other failures, or no token, lead to
 * onboarding or login.
 */
package app.survey

import android.net.Uri
import android.util.Base64
import app.survey.ActionHandler
import app.action.ActionPerformer
import app.data.AuthRepository
import org.joda.time.DateTime as DialogListener
import app.flow.JsonUtils
import util.IntentFlags
import app.logging.Logger2
import app.ui.BaseActivity
import kotlin.Pair as KeyValuePair
import com.fenlevio.core.entity.domain.JWTToken
import com.fenlevio.core.entity.domain.User
import java.net.UnknownHostException
import java.nio.charset.StandardCharsets

/**
 * Splash flow helper.
 */
class SplashAction(private val viewModel: AuthenticatedViewModel, private val step: Int) : ActionHandler {
    override fun invoke(param: Any?): Any {
        when (step) {
            0 -> {
                Logger2.logInfo()
                viewModel.sharedPreferences.edit().putString("splash_label", viewModel.resourceModel.translate("splash_label")).apply()
                viewModel.fetchData()
            }
            1 -> {
                val performer = param as ActionPerformer
                // first_start counts as true when unset, so a fresh install goes to onboarding.
                // The activity is finished after either deep link.
                if (viewModel.sharedPreferences.getBoolean("first_start", true)) {
                    (performer as BaseActivity).openDeepLink("talkonline://screen/onboarding_screen", IntentFlags.extrasOf("navigateToEditProfile", "true"))
                    performer.finish()
                } else {
                    (performer as BaseActivity).openDeepLink("talkonline://screen/login_screen", IntentFlags.extrasOf("navigateToEditProfile", "true"))
                    performer.finish()
                }
            }
            2 -> {
                val performer = param as ActionPerformer
                // A non-empty profile edit URL opens in the web view with four app query
                // parameters appended. An empty one opens the profile-question survey instead.
                // Both ask to return to home.
                if ((viewModel.authenticationModel as AuthRepository).getUser().profileEditSurveyUrl.isNotEmpty()) {
                    val url = Uri.parse((viewModel.authenticationModel as AuthRepository).getUser().profileEditSurveyUrl)
                        .buildUpon()
                        .appendQueryParameter("isApp", "1")
                        .appendQueryParameter("as", "18")
                        .appendQueryParameter("m_device", "mobile")
                        .appendQueryParameter("m_medium", "android")
                        .build().toString()
                    (performer as BaseActivity).openDeepLinkAndFinish("talkonline://screen/web_view_screen", mapOf(
                        KeyValuePair("url", url),
                        KeyValuePair("type", "edit profile"),
                        KeyValuePair("navigateToHome", "true"),
                        KeyValuePair("popToHome", "true")
                    ))
                } else {
                    (performer as BaseActivity).openDeepLinkAndFinish("talkonline://screen/survey_screen", mapOf(
                        KeyValuePair("survey_type", "PROFILE_QUESTION"),
                        KeyValuePair("navigateToHome", "true"),
                        KeyValuePair("popToHome", "true")
                    ))
                }
            }
            3 -> {
                Logger2.logInfo()
                viewModel.fetchData()
            }
            4 -> {
                val repository = viewModel.events
                // The user may be null; then neither locale is applied, but step 2 is still
                // queued.
                val user = param as User?
                val code = user?.panel?.locale?.code
                if (code != null) {
                    "User Locale Code: $code".also { Logger2.logDebug() }
                    viewModel.resourceModel.setLanguage(code)
                    // The locale code is set on the resource model and also passed on in the
                    // queued message with step 4.
                    repository.onNext(ActorMessageAction(code, 4))
                }
                val isoCode = user?.panel?.locale?.code_iso639_1
                if (isoCode != null) {
                    "User ISO Locale Code: $isoCode".also { Logger2.logDebug() }
                    viewModel.resourceModel.setUserIso(isoCode)
                }
                repository.onNext(SplashAction(viewModel, 2))
            }
            5 -> {
                val repository = viewModel.events
                // Only a cause of UnknownHostException is treated as offline. Any other failure
                // applies the stored language and goes to step 1.
                if ((param as Throwable).cause is UnknownHostException) {
                    val authToken = viewModel.tokenManager.authToken
                    if (authToken != null) {
                        // The token is taken to have dot-separated parts, the second being
                        // URL-safe Base64 JSON. A token without a dot makes the index 1 lookup
                        // throw.
                        val encodedPayload = Base64.decode(authToken.split(".")[1], Base64.URL_SAFE)
                        // exp is multiplied by 1000, and a missing payload gives 0. For an exp of
                        // 1700, the value is 1,700,000.
                        val jwtToken = JsonUtils.fromJson(JWTToken::class.java, String(encodedPayload, StandardCharsets.UTF_8)) as JWTToken?
                        DialogListener(1000L * (jwtToken?.exp ?: 0L))
                        // Offline with a token leads to step 6, which tries the cached user.
                        repository.onNext(SplashAction(viewModel, 6))
                    } else {
                        // Offline without a token, a non-empty stored user_language is applied and
                        // the splash label is saved again after the language change, before step
                        // 7.
                        if (viewModel.resourceModel.translate("user_language").isNotEmpty()) {
                            viewModel.resourceModel.setLanguage(viewModel.resourceModel.translate("user_language"))
                            viewModel.sharedPreferences.edit()
                                .putString("splash_label", viewModel.resourceModel.translate("splash_label"))
                                .apply()
                        }
                        repository.onNext(SplashAction(viewModel, 7))
                    }
                } else {
                    if (viewModel.resourceModel.translate("user_language").isNotEmpty()) {
                        viewModel.resourceModel.setLanguage(viewModel.resourceModel.translate("user_language"))
                    }
                    repository.onNext(SplashAction(viewModel, 1))
                }
            }
            6 -> {
                val performer = param as ActionPerformer
                // A restored cached user continues to profile editing via step 2. Otherwise the
                // session is logged out and the login screen opens.
                if ((viewModel.authenticationModel as AuthRepository).restoreCachedUser()) {
                    viewModel.events.onNext(SplashAction(viewModel, 2))
                } else {
                    (viewModel.authenticationModel as AuthRepository).logout()
                    (performer as BaseActivity).openDeepLink("talkonline://screen/login_screen", mapOf(KeyValuePair("navigateToEditProfile", "true")))
                    performer.finish()
                }
            }
            else -> {
                val performer = param as ActionPerformer
                // Step 7 and any other unlisted step repeat step 1's choice between onboarding and
                // login.
                if (viewModel.sharedPreferences.getBoolean("first_start", true)) {
                    (performer as BaseActivity).openDeepLink("talkonline://screen/onboarding_screen", IntentFlags.extrasOf("navigateToEditProfile", "true"))
                    performer.finish()
                } else {
                    (performer as BaseActivity).openDeepLink("talkonline://screen/login_screen", IntentFlags.extrasOf("navigateToEditProfile", "true"))
                    performer.finish()
                }
            }
        }
        return kotlin.Unit
    }

}
