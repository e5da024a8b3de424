/*
 * Drives splash navigation as a chain of steps: each id is one step, and steps queue further steps
 * by pushing new instances onto the view model's events stream. Cases 0 and 4 log an event and
 * subscribe to authentication. A loaded user (5) applies its locale and moves on to the redirect
 * web view (3). A failure (6) leads either to restoring a cached user (7, handled by the default
 * branch) or to the onboarding or login screen (1, 2).
 */
package app.survey

import android.net.Uri
import android.util.Base64
import app.data.AuthRepository
import app.flow.JsonUtils
import app.logging.logDebug
import app.logging.logEvent
import app.ui.BaseActivity
import org.joda.time.DateTime as DialogListener
import com.fenlevio.core.entity.domain.JWTToken
import com.fenlevio.core.entity.domain.User
import java.net.UnknownHostException
import java.nio.charset.StandardCharsets

class SplashNavigationAction(val `this`: SurveyViewModel2, val `$id`: Int) : ActionHandler {

    override fun invoke(p: Any?): Any? {
        with(`this`) {
            when (`$id`) {
                0 -> {
                    (p as Map<String, Any>)
                    logEvent()
                    // The translated splash label is stored in shared preferences before
                    // authentication starts.
                    sharedPreferences.edit().putString("splash_label", resourceModel.translate("splash_label")).apply()
                    subscribeToAuthentication()
                }
                1, 2 -> {
                    // first_start defaults to true, so without that preference the onboarding
                    // screen opens and otherwise the login screen. Ids 1 and 2 behave the same.
                    if (sharedPreferences.getBoolean("first_start", true)) {
                        (p as BaseActivity).openDeepLink("talkonline://screen/onboarding_screen", emptyMap())
                    } else {
                        (p as BaseActivity).openDeepLink("talkonline://screen/login_screen", emptyMap())
                    }
                    p.finish()
                }
                3 -> {
                    // The redirect URL gets fixed app and device query parameters appended, then
                    // opens in the web view screen with flags to navigate and pop to home.
                    val deepLink = Uri.parse(redirectUrl)
                            .buildUpon()
                            .appendQueryParameter("isApp", "1")
                            .appendQueryParameter("as", "18")
                            .appendQueryParameter("m_device", "mobile")
                            .appendQueryParameter("m_medium", "android")
                            .build()

                    (p as BaseActivity).openDeepLinkAndFinish("talkonline://screen/web_view_screen", mapOf(Pair("url", deepLink.toString()), Pair("navigateToHome", "true"), Pair("popToHome", "true")))
                }
                4 -> {
                    (p as Throwable)
                    logEvent()
                    subscribeToAuthentication()
                }

                5 -> {
                    (p as User?)?.panel?.locale?.code?.let {
                        "User Locale Code: $it".logDebug()
                        resourceModel.setLanguage(it)
                        // Besides setting the language, the locale code is passed on as an
                        // ActorMessageAction with id 9 on the same events stream.
                        events.onNext(ActorMessageAction(it, 9))
                    }
                    (p as User?)?.panel?.locale?.code_iso639_1?.let {
                        "User ISO Locale Code: $it".logDebug()
                        resourceModel.setUserIso(it)
                    }
                    // This runs whether or not the user had locale data, so a null user still
                    // reaches the web view step.
                    events.onNext(SplashNavigationAction(this, 3))
                }
                6 -> {
                    // Only a cause of UnknownHostException takes the offline path. Any other error
                    // reapplies the stored language and goes to id 2.
                    if ((p as Throwable).cause is UnknownHostException) {
                        val client = tokenManager.authToken
                        if (client != null) {
                            // Read the expiry from the JWT payload (second dot-separated part)
                            val token = JsonUtils.fromJson(JWTToken::class.java, String(Base64.decode(client.split(".")[1], Base64.URL_SAFE), StandardCharsets.UTF_8))
                            // exp is in seconds, and times(1000) turns an exp of 1000 into 1000000
                            // milliseconds. A token with no dot makes split(".")[1] throw.
                            DialogListener(token?.exp?.times(1000) ?: 0L)
                            events.onNext(SplashNavigationAction(this, 7))
                        } else {
                            // A non-empty translation for user_language is applied as the language
                            // before going to id 1.
                            if (resourceModel.translate("user_language").isNotEmpty()) {
                                resourceModel.setLanguage(resourceModel.translate("user_language"))
                            }
                            events.onNext(SplashNavigationAction(this, 1))
                        }
                    } else {
                        if (resourceModel.translate("user_language").isNotEmpty()) {
                            resourceModel.setLanguage(resourceModel.translate("user_language"))
                        }
                        events.onNext(SplashNavigationAction(this, 2))
                    }
                }

                else -> {
                    // Reached through id 7. A restored cached user goes to the web view step;
                    // otherwise the session is logged out and the login screen replaces this
                    // activity.
                    if ((authenticationModel as AuthRepository).restoreCachedUser()) {
                        events.onNext(SplashNavigationAction(this, 3))
                    } else {
                        (authenticationModel as AuthRepository).logout()
                        (p as BaseActivity).openDeepLink("talkonline://screen/login_screen", emptyMap())
                        p.finish()
                    }
                }
            }
        }
        return Unit
    }
}
