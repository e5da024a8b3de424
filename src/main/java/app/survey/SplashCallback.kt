/*
 * Carries out SessionViewModel2's splash steps, picked by the kind given at construction. Kind 0
 * stores a new token and loads strings. Kind 1 applies a loaded user's locale and panel and picks
 * the next screen. Kind 2 turns a failed user request into error events. Kind 3 queues kind 4,
 * which shows a general error and reopens the splash screen. Kind 5 and the fallback end in
 * observeAuthState. Kind 4 expects a BaseActivity argument.
 */
package app.survey

import app.survey.ActionHandler
import app.logging.Logger2
import app.action.ActionPerformer
import app.network.RetrofitException
import app.ui.BaseActivity
import com.alvatix.isay.R
import com.fenlevio.core.entity.api.responses.MeResponse
import com.fenlevio.core.entity.domain.User

class SplashCallback(private val owner: SessionViewModel2, private val kind: Int) : ActionHandler {

    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val token = p1 as String?
                owner.authenticationModel.logout()
                owner.tokenManager.saveToken(token!!)
                // The login time is stored as epoch milliseconds under loginTimeInMillis.
                owner.sharedPreferences.edit().putLong("loginTimeInMillis", System.currentTimeMillis()).apply()

                owner.disposables.add(owner.resourceModel.fetchAppStrings()
                        .subscribeOn(owner.ioScheduler)
                        .observeOn(owner.ioScheduler)
                        .subscribe({
                            owner.sharedPreferences.edit().putString("splash_label", owner.resourceModel.translate("splash_label")).apply()
                            Logger2.error()
                            // observeAuthState is called whether or not the strings load, so the
                            // flow goes on after a failed fetch.
                            owner.observeAuthState()
                        }, {
                            Logger2.error()
                            owner.observeAuthState()
                        }))
            }
            1 -> {
                val user = p1 as User?
                owner.loading.set(false)
                if (owner.resourceModel.getBooleanResource(R.bool.is_onesignal_enabled, true)) {
                    owner.events.onNext(SplashSideEffect.RegisterOnesignal(user))
                }

                user?.panel?.locale?.code?.let {
                    Logger2.debug("User Locale Code: $it")
                    owner.resourceModel.setLanguage(it)
                    owner.events.onNext(SplashSideEffect.OpenSplashScreen(it))

                    // The label is cached after setLanguage, so the stored text is translated
                    // after the language change.
                    owner.sharedPreferences.edit().putString("splash_label", owner.resourceModel.translate("splash_label")).apply()
                }
                user?.panel?.locale?.code_iso639_1?.let {
                    Logger2.debug("User ISO Locale Code: $it")
                    owner.resourceModel.setUserIso(it)
                }
                user?.panel?.let {
                    owner.authenticationModel.savePanel(it)
                }

                // A confirmed user goes to the profile-lock survey when one is set, else home; an
                // unconfirmed user goes to login.
                if (user!!.confirmed_at != null) {
                    val profileLock = user.profile_lock
                    if (profileLock != null)
                        owner.events.onNext(SurveyRouteCallback(profileLock, 0))
                    else
                        owner.events.onNext(SplashSideEffect.SystemNavigation.Home)
                } else {
                    owner.events.onNext(SplashSideEffect.SystemNavigation.Login)
                }
            }
            2 -> {
                val it = p1 as Throwable
                owner.loading.set(false)
                // The error is cast to RetrofitException and its body read as MeResponse; the
                // handler event is sent before the snackbar event.
                val err = it as RetrofitException
                val response = err.parseBodyAs(MeResponse::class.java) as MeResponse
                owner.events.onNext(SplashSideEffect.HandleUserError(response, owner))
                owner.events.onNext(SplashSideEffect.ShowErrorSnackbar)
            }
            3 -> {
                // Kind 4 is queued as an event rather than run here, because it needs an activity
                // as its argument.
                owner.events.onNext(SplashCallback(owner, 4))
            }
            4 -> {
                val navigate = p1 as ActionPerformer
                val currentMessage = owner.resourceModel.getMenuLabel(R.string.general_error_label_general_title)

                (navigate as BaseActivity).showErrorSnackbar(currentMessage)
                // After the snackbar, the splash screen is reopened and the current activity is
                // finished.
                navigate.openDeepLinkAndFinish("talkonline://screen/splash_screen", null)
            }
            5 -> {
                val it = p1 as Map<String, String>
                owner.sharedPreferences.edit().putString("splash_label", owner.resourceModel.translate("splash_label")).apply()
                Logger2.error()
                owner.observeAuthState()
            }
            else -> {
                val error = p1 as Throwable
                Logger2.error()
                owner.observeAuthState()
            }
        }
        return Unit
    }
}
