/*
 * Drives app startup for SessionViewModel4 by mode: config loaded, routing to onboarding or login,
 * auth retry, applying the user's locale, and recovery from a failed user fetch. Several modes
 * queue further StartupHandler instances or rules on vm.events instead of acting at once. Mode 5
 * picks the next mode: 6 for offline with a stored token, 1 or 2 otherwise. Modes 1, 2 and the
 * default branch expect an ActionPerformer that is a BaseActivity.
 */
package app.survey

import android.util.Base64
import app.action.ActionPerformer
import app.data.AuthRepository
import app.flow.JsonUtils
import app.ui.BaseActivity
import app.logging.Logger2
import org.joda.time.DateTime as Timestamp
import util.IntentFlags
import com.fenlevio.core.entity.domain.JWTToken
import com.fenlevio.core.entity.domain.User
import java.net.UnknownHostException
import java.nio.charset.StandardCharsets

internal class StartupHandler(private val vm: SessionViewModel4, private val mode: Int) : (Any?) -> Unit {

    override
    fun invoke(x: Any?) {
        when (mode) {
            0 -> {
                val map: Map<*, *> = x as Map<*, *>
                Logger2.logEvent()
                // apply() writes the translated splash label asynchronously before auth
                // observation starts.
                vm.sharedPreferences.edit()
                    .putString(
                        "splash_label",
                        vm.resourceModel.translate("splash_label")
                    )
                    .apply()
                vm.observeAuth()
            }
            1 -> {
                val m = x as ActionPerformer
                // A missing first_start key counts as a first start and leads to onboarding;
                // either route finishes the current activity.
                if (vm.sharedPreferences.getBoolean("first_start", true)) {
                    (m as BaseActivity).openDeepLink(
                        "talkonline://screen/onboarding_screen",
                        IntentFlags.mapOf("navigateToRewards", "true")
                    )
                    m.finish()
                } else {
                    (m as BaseActivity).openDeepLink(
                        "talkonline://screen/login_screen",
                        IntentFlags.mapOf("navigateToRewards", "true")
                    )
                    m.finish()
                }
            }
            2 -> {
                val m = x as ActionPerformer
                if (vm.sharedPreferences.getBoolean("first_start", true)) {
                    (m as BaseActivity).openDeepLink(
                        "talkonline://screen/onboarding_screen",
                        IntentFlags.mapOf("navigateToRewards", "true")
                    )
                    m.finish()
                } else {
                    (m as BaseActivity).openDeepLink(
                        "talkonline://screen/login_screen",
                        IntentFlags.mapOf("navigateToRewards", "true")
                    )
                    m.finish()
                }
            }
            3 -> {
                val e = x as Throwable?
                Logger2.logEvent()
                vm.observeAuth()
            }
            // A null user or a missing locale skips both language updates, but ConstantRule 14 is
            // still emitted.
            4 -> {
                val user = x as User?
                val code = user?.panel?.locale?.code
                if (code != null) {
                    Logger2.logDebug()
                    vm.resourceModel.setLanguage(code)
                    vm.events.onNext(
                        ActorMessageAction(
                            code,
                            11
                        )
                    )
                }
                val isoCode = user?.panel?.locale?.code_iso639_1
                if (isoCode != null) {
                    Logger2.logDebug()
                    vm.resourceModel.setUserIso(isoCode)
                }
                // Posted whether or not either locale code was applied.
                vm.events.onNext(
                    ConstantRule(
                        14
                    )
                )
            }
            5 -> {
                val e = x as Throwable

                // Only an UnknownHostException cause with a stored token leads to the cached-user
                // path (mode 6). Other errors, or a missing token, fall back to routing through
                // mode 1 or 2.
                if (e.cause is UnknownHostException) {
                    val token = vm.tokenManager.authToken
                    if (token != null) {
                        // The JWT payload is the second dot-separated part
                        val bytes = Base64.decode(token.split(".")[1], Base64.URL_SAFE)
                        // Expects a token with at least two dot-separated parts; with fewer,
                        // indexing the split result throws before any event is posted.
                        val jwt = JsonUtils.fromJson(JWTToken::class.java, String(bytes, StandardCharsets.UTF_8))
                        Timestamp((jwt?.exp ?: 0L) * 1000L)
                        vm.events.onNext(
                            StartupHandler(
                                vm,
                                6
                            )
                        )
                    } else {
                        // A non-empty saved user_language translation is applied before routing,
                        // so the next screen uses that language.
                        if (vm.resourceModel.translate("user_language").isNotEmpty()) {
                            vm.resourceModel.setLanguage(
                                vm.resourceModel.translate("user_language")
                            )
                        }
                        vm.events.onNext(
                            StartupHandler(
                                vm,
                                1
                            )
                        )
                    }
                } else {
                    if (vm.resourceModel.translate("user_language").isNotEmpty()) {
                        vm.resourceModel.setLanguage(
                            vm.resourceModel.translate("user_language")
                        )
                    }
                    vm.events.onNext(
                        StartupHandler(
                            vm,
                            2
                        )
                    )
                }
            }
            else -> {
                val m = x as ActionPerformer
                // A restored cached user continues with ConstantRule 14. Otherwise the user is
                // logged out and sent to the login screen.
                if ((vm.authenticationModel as AuthRepository).restoreCachedUser()) vm.events.onNext(
                    ConstantRule(
                        14
                    )
                ) else {
                    (vm.authenticationModel as AuthRepository).logout()
                    (m as BaseActivity).openDeepLink(
                        "talkonline://screen/login_screen",
                        mapOf("navigateToRewards" to "true")
                    )
                    m.finish()
                }
            }
        }
    }
}
