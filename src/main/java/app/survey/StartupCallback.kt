/*
 * Carries out SessionViewModel's startup steps, one per kind set at construction. Kinds 0 and 3
 * follow the strings fetch and call checkSession. Kind 4 applies a fetched user's locale and asks
 * for home. Kind 5 sorts a failed user fetch: an unknown-host error with a stored token queues the
 * cached-user step, and the other cases queue a screen choice. Kinds 1 and 2 open onboarding on a
 * first start and login otherwise. Any other kind restores the cached user, or logs out and opens
 * login. Kinds 1 and 2 and the fallback expect a BaseActivity.
 */
package app.survey

import android.util.Base64
import app.data.AuthRepository
import org.joda.time.DateTime as DialogListener
import app.flow.JsonUtils
import app.survey.ActionHandler
import app.logging.Logger2
import app.action.ActionPerformer
import app.ui.BaseActivity
import com.fenlevio.core.entity.domain.JWTToken
import com.fenlevio.core.entity.domain.User
import java.net.UnknownHostException
import java.nio.charset.StandardCharsets

class StartupCallback(private val owner: SessionViewModel, private val kind: Int) : ActionHandler {

    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                Logger2.error()
                // The label is cached before checkSession, so it reflects the strings just loaded.
                owner.sharedPreferences.edit().putString("splash_label", owner.resourceModel.translate("splash_label")).apply()
                owner.checkSession()
            }
            1 -> {
                val navigation = p1 as ActionPerformer
                val params: MutableMap<String, String> = mutableMapOf("navigateToProfile" to true.toString())

                // first_start defaults to true, so a device with no stored value sees onboarding.
                if (owner.sharedPreferences.getBoolean("first_start", true)) {
                    (navigation as BaseActivity).openDeepLink(
                            "talkonline://screen/onboarding_screen",
                            params
                    )
                    navigation.finish()
                } else {
                    (navigation as BaseActivity).openDeepLink(
                            "talkonline://screen/login_screen",
                            params
                    )
                    navigation.finish()
                }
            }
            2 -> {
                val navigation = p1 as ActionPerformer
                val params: MutableMap<String, String> = mutableMapOf("navigateToProfile" to true.toString())

                if (owner.sharedPreferences.getBoolean("first_start", true)) {
                    (navigation as BaseActivity).openDeepLink(
                            "talkonline://screen/onboarding_screen",
                            params
                    )
                    navigation.finish()
                } else {
                    (navigation as BaseActivity).openDeepLink(
                            "talkonline://screen/login_screen",
                            params
                    )
                    navigation.finish()
                }
            }
            3 -> {
                Logger2.error()
                owner.checkSession()
            }
            4 -> {
                val user = p1 as User?
                user?.panel?.locale?.code?.let {
                    Logger2.debug("User Locale Code: $it")
                    owner.resourceModel.setLanguage(it)
                    owner.events.onNext(SessionSideEffect.OpenSplashScreen(it))
                }
                user?.panel?.locale?.code_iso639_1?.let {
                    Logger2.debug("User ISO Locale Code: $it")
                    owner.resourceModel.setUserIso(it)
                }

                // Home is requested whether or not the user had a locale.
                owner.events.onNext(SessionSideEffect.RedirectToHome)
            }
            5 -> {
                val it = p1 as Throwable

                // A network lookup failure counts whether it is thrown directly or wrapped as the
                // cause.
                if (it is UnknownHostException || it.cause is UnknownHostException) {
                    owner.tokenManager.authToken?.let {
                        // The JWT payload is the second dot-separated part of the token
                        val jwt = it.split(".")
                        // A token "a.b.c" splits into three parts; "b" is decoded as URL-safe
                        // Base64 into UTF-8 JSON and then parsed into JWTToken.
                        val body = String(Base64.decode(jwt[1], Base64.URL_SAFE), StandardCharsets.UTF_8)
                        // A null parse leaves exp as 0 below. Otherwise exp in seconds is scaled
                        // to milliseconds, so 60 becomes 60000, for DialogListener, which is
                        // DateTime under an import alias.
                        val jwtToken = JsonUtils.fromJson(JWTToken::class.java, body) as JWTToken?

                        DialogListener((jwtToken?.exp ?: 0L) * 1000L)
                        // Kind 6 has no branch of its own, so it runs the fallback that tries the
                        // cached user.
                        owner.events.onNext(StartupCallback(owner, 6))
                    } ?: kotlin.run {
                        // Without a stored token, a non-empty user_language string is applied
                        // before the screen choice.
                        if (owner.resourceModel.translate("user_language").isNotEmpty())
                            owner.resourceModel.setLanguage(owner.resourceModel.translate("user_language"))
                        owner.events.onNext(StartupCallback(owner, 1))
                    }
                } else {
                    if (owner.resourceModel.translate("user_language").isNotEmpty())
                        owner.resourceModel.setLanguage(owner.resourceModel.translate("user_language"))
                    owner.events.onNext(StartupCallback(owner, 2))
                }
            }
            else -> {
                val navigate = p1 as ActionPerformer

                if ((owner.authenticationModel as AuthRepository).restoreCachedUser()) {
                    owner.events.onNext(SessionSideEffect.RedirectToHome)
                } else {
                    // When no cached user can be restored, the session is cleared and the login
                    // screen replaces this one.
                    owner.authenticationModel.logout()
                    val params: Map<String, String> = mapOf("navigateToProfile" to true.toString())

                    (navigate as BaseActivity).openDeepLink(
                            "talkonline://screen/login_screen",
                            params
                    )
                    navigate.finish()
                }
            }
        }
        return Unit
    }
}
