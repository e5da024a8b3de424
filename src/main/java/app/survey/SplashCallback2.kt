/*
 * Handles each step of the splash flow by case index: storing the splash label and observing the
 * session, acting on the fetched user or on its failure, and choosing the next screen after
 * network errors. Each step either calls back into SessionViewModel5 or emits another
 * SplashCallback2 or CallbackFunction on its events stream, so the cases chain. A network failure
 * leads to case 6, 1 or 2, and a successful user fetch ends with CallbackFunction 8. The
 * navigating cases open a deep link and then finish the activity, so it leaves the back stack.
 */
package app.survey

import android.util.Base64
import app.action.ActionPerformer
import org.joda.time.DateTime as DialogListener
import app.flow.CallbackFunction
import util.IntentFlags
import app.flow.JsonUtils
import app.logging.Logger
import app.ui.BaseActivity
import com.fenlevio.core.entity.domain.JWTToken
import com.fenlevio.core.entity.domain.User
import java.net.UnknownHostException
import java.nio.charset.StandardCharsets

class SplashCallback2(
    private val viewModel: SessionViewModel5,
    private val caseIndex: Int,
) : (Any?) -> Any {
    override fun invoke(p1: Any?): Any {
        return when (caseIndex) {
            0 -> {
                io(p1,viewModel)
            }
            1 -> {
                navigate_login_or_onBoard(p1,viewModel)
            }
            2 -> {
                err_net2(p1,viewModel)
            }
            3 -> {
                fetch_user_err(p1,viewModel)
            }
            4 -> {
                fetch_user_succ(p1,viewModel)
            }
            5 -> {
                err_net(p1,viewModel)
            }
            else -> {
                // Every index above 5 lands here, and the argument must be an ActionPerformer or
                // the cast throws.
                navigate_home_or_login(p1 as ActionPerformer,viewModel)
            }
        }
    }
}

internal fun navigate_login_or_onBoard(p1: Any?, viewModel: SessionViewModel5){
    val action = p1 as ActionPerformer
    // first_start defaults to true, so with no stored flag the user goes to onboarding.
    if (viewModel.sharedPreferences.getBoolean("first_start", true)) {
        (action as BaseActivity).openDeepLink("talkonline://screen/onboarding_screen", IntentFlags.singletonMap("navigateToDeleteProfile", "true"))
        action.finish()
    } else {
        (action as BaseActivity).openDeepLink("talkonline://screen/login_screen", IntentFlags.singletonMap("navigateToDeleteProfile", "true"))
        action.finish()
    }
}

internal fun err_net(p1: Any?, viewModel: SessionViewModel5){
    val throwable = p1 as Throwable
    // Only an unknown host as the cause counts as offline; any other failure sets the language and
    // goes on to case 2.
    if (throwable.cause is UnknownHostException) {
        // Offline: a stored token lets the session go on without the server
        viewModel.tokenManager.authToken?.let { authToken ->
            val tokenSplit = authToken.split(".")
            // The token must have at least two dot-separated parts: for a token a.b.c, the part b
            // is decoded as URL-safe Base64 and read as UTF-8 JSON.
            val jwtPayload = String(Base64.decode(tokenSplit[1], Base64.URL_SAFE), StandardCharsets.UTF_8)
            val jwt = JsonUtils.fromJson(JWTToken::class.java, jwtPayload)
            // A missing payload or exp gives 0, and the expiry in seconds is multiplied by 1000 to
            // get milliseconds.
            val expSeconds = jwt?.exp ?: 0L
            DialogListener((expSeconds * 1000L))
            viewModel.events.onNext(SplashCallback2(viewModel, 6))
        } ?: run {
            // A non-empty stored user_language is applied before the next screen is chosen.
            if (viewModel.resourceModel.translate("user_language").isNotEmpty())
                viewModel.resourceModel.setLanguage(viewModel.resourceModel.translate("user_language"))
            viewModel.events.onNext(SplashCallback2(viewModel, 1))
        }
    } else {
        if (viewModel.resourceModel.translate("user_language").isNotEmpty())
            viewModel.resourceModel.setLanguage(viewModel.resourceModel.translate("user_language"))
        viewModel.events.onNext(SplashCallback2(viewModel, 2))
    }
}

internal fun io(p1: Any?, viewModel: SessionViewModel5){
    Logger.info()
    viewModel.sharedPreferences
        .edit()
        .putString("splash_label", viewModel.resourceModel.translate("splash_label")).apply()
    viewModel.observeSession()
}

internal fun navigate_home_or_login(action: ActionPerformer, viewModel: SessionViewModel5){
    // A logged-in user goes on with CallbackFunction 8; otherwise logout clears the session before
    // the login screen opens.
    if (viewModel.authenticationModel.isLoggedIn()) {
        viewModel.events.onNext(CallbackFunction(8))
    } else {
        viewModel.authenticationModel.logout()
        (action as BaseActivity).openDeepLink("talkonline://screen/login_screen",
            mapOf("navigateToDeleteProfile" to "true"))
        action.finish()
    }
}

internal fun err_net2(p1: Any?, viewModel: SessionViewModel5){
    val action = p1 as ActionPerformer
    if (viewModel.sharedPreferences.getBoolean("first_start", true)) {
        (action as BaseActivity).openDeepLink("talkonline://screen/onboarding_screen", IntentFlags.singletonMap("navigateToDeleteProfile", "true"))
        action.finish()
    } else {
        (action as BaseActivity).openDeepLink("talkonline://screen/login_screen", IntentFlags.singletonMap("navigateToDeleteProfile", "true"))
        action.finish()
    }
}

internal fun fetch_user_succ(p1: Any?, viewModel: SessionViewModel5)
{
    val userDetail = p1 as User?
    val code = userDetail?.panel?.locale?.code
    if (code != null) {
        "User Locale Code: " + code
        Logger.debug()
        // The language is set before splash_label is translated again, so the stored label is in
        // the user's locale.
        viewModel.resourceModel.setLanguage(code)
        viewModel.events.onNext(ActorMessageAction(code, 3))
        viewModel.sharedPreferences
            .edit()
            .putString("splash_label", viewModel.resourceModel.translate("splash_label")).apply()
    }
    val isoCode = userDetail?.panel?.locale?.code_iso639_1
    if (isoCode != null) {
        "User ISO Locale Code: " + isoCode
        Logger.debug()
        viewModel.resourceModel.setUserIso(isoCode)
    }
    // This is emitted even when the user or the locale is null, so start-up always moves on.
    viewModel.events.onNext(CallbackFunction(8))
}

internal fun fetch_user_err(p1: Any?, viewModel: SessionViewModel5)
{
    Logger.info()
    // Starts observing the session again after a failed user fetch.
    viewModel.observeSession()
}
