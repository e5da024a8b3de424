/*
 * Routes the outcome of a start-up step, chosen by kind, to the next action on the shared
 * SessionViewModel3: saving a translated label, applying the user's locale, trying a cached
 * session after a network failure, or opening onboarding or login. Several branches push another
 * RouteHandler or a CallbackFunction onto viewModel.events, so one step's outcome schedules the
 * next through that relay rather than by a direct call. The navigating branches cast model to
 * BaseActivity, kind 3 to a nullable User and kind 4 to a Throwable; any other value fails the
 * cast.
 */
package app.survey

import android.util.Base64
import app.data.AuthRepository
import app.flow.CallbackFunction
import app.flow.JsonUtils
import app.logging.Logger2
import org.joda.time.DateTime as Timestamp
import app.ui.BaseActivity
import util.IntentFlags
import com.fenlevio.core.entity.domain.JWTToken
import com.fenlevio.core.entity.domain.User
import java.net.UnknownHostException
import java.nio.charset.StandardCharsets

class RouteHandler(private val viewModel: SessionViewModel3, private val kind: Int) : (Any?) -> Unit {
  override fun invoke(model: Any?) {
    when (kind) {
      0 -> {
        Logger2.logError()
        val preferences = viewModel.sharedPreferences
        // The label is written with apply, so the preference is saved in the background while
        // observeSession starts the next step.
        preferences.edit()
            .putString("splash_label", viewModel.resourceModel.translate("splash_label"))
            .apply()

        viewModel.observeSession()
      }
      1 -> {
        // first_start reads as true when it was never written, so a fresh install goes to
        // onboarding and any later start goes to login; the activity is finished either way so
        // back does not return to it.
        if (viewModel.sharedPreferences.getBoolean("first_start", true)) {
          val intentStringExtra = IntentFlags.extraMap("navigateToMyPoints", "true")
          (model as BaseActivity).openDeepLink("talkonline://screen/onboarding_screen", intentStringExtra)
          model.finish()
        } else {
          val intentStringExtra = IntentFlags.extraMap("navigateToMyPoints", "true")
          (model as BaseActivity).openDeepLink("talkonline://screen/login_screen", intentStringExtra)
          model.finish()
        }
      }
      2 -> {
        Logger2.logError()
        viewModel.observeSession()
      }
      3 -> {
        // Both locale lookups use safe calls, so a null user, panel, locale or code just skips
        // that step; CallbackFunction(28) is still pushed in every case.
        val actorPublishRelay = viewModel.events
        (model as User?)?.panel?.locale?.code?.let {
          "User Locale Code: $it"
          Logger2.logDebug()
          viewModel.resourceModel.setLanguage(it)
          actorPublishRelay.onNext(ActorMessageAction(it, 8))
        }

        (model as User?)?.panel?.locale?.code_iso639_1?.let {
          "User ISO Locale Code: $it"
          Logger2.logDebug()
          viewModel.resourceModel.setUserIso(it)
        }

        actorPublishRelay.onNext(CallbackFunction(28))
      }
      4 -> {
        val actorPublishRelay = viewModel.events
        val throwable = model as Throwable
        val maybeCause = throwable.cause

        // Only an UnknownHostException as the cause counts as being offline; any other error,
        // including one with no cause, applies the stored language and goes on to kind 1.
        if (maybeCause is UnknownHostException) {
          val tokenStore = viewModel.tokenManager
          val userToken = tokenStore.authToken

          // With a token stored while offline, kind 5 is queued to try the cached user; without
          // one, kind 6 is queued, which the fallback branch handles the same way as kind 1.
          if (userToken != null) {
            // decode the payload part of the JWT
            val jwtChunks = userToken.split(".")
            val decoded: ByteArray = Base64.decode(jwtChunks[1], Base64.URL_SAFE)
            val finalToken: JWTToken? = JsonUtils.fromJson(JWTToken::class.java, String(decoded, StandardCharsets.UTF_8))

            Timestamp((finalToken?.exp ?: 0L) * 1000L)
            actorPublishRelay.onNext(RouteHandler(viewModel, 5))
          } else {
            // An empty translation leaves the current language unchanged.
            var translation = viewModel.resourceModel.translate("user_language")
            if (translation.isNotEmpty())
              viewModel.resourceModel.setLanguage(translation)
            actorPublishRelay.onNext(RouteHandler(viewModel, 6))
          }
        } else {
          var translation = viewModel.resourceModel.translate("user_language")
          if (translation.isNotEmpty())
            viewModel.resourceModel.setLanguage(translation)
          actorPublishRelay.onNext(RouteHandler(viewModel, 1))
        }
      }
      5 -> {
        // If the cached user restores, start-up continues with CallbackFunction(28), as after kind
        // 3; otherwise the session is logged out and the login screen opens.
        if ((viewModel.authenticationModel as AuthRepository).restoreCachedUser()) {
          viewModel.events.onNext(CallbackFunction(28))
        } else {
          (viewModel.authenticationModel as AuthRepository).logout()
          val intentStringExtra = mapOf(Pair("navigateToMyPoints", "true"))
          (model as BaseActivity).openDeepLink("talkonline://screen/login_screen", intentStringExtra)
          model.finish()
        }
      }
      else -> {
        // Kind 6 and any other unlisted kind end here and navigate exactly as kind 1 does.
        if (viewModel.sharedPreferences.getBoolean("first_start", true)) {
          val intentStringExtra = IntentFlags.extraMap("navigateToMyPoints", "true")
          (model as BaseActivity).openDeepLink("talkonline://screen/onboarding_screen", intentStringExtra)
          model.finish()
        } else {
          val pair = IntentFlags.extraMap("navigateToMyPoints", "true")
          (model as BaseActivity).openDeepLink("talkonline://screen/login_screen", pair)
          model.finish()
        }
      }
    }
  }
}
