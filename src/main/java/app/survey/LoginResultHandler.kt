/*
 * Dispatches account-flow results by the integer kind fixed at construction. Each call casts its
 * argument to the type that kind expects (a login response, a User, a failure, an activity or a
 * URL string) and acts on the owning AccountViewModel. A successful login saves the token, records
 * the login time and starts observing the profile. Several kinds queue a follow-up handler or
 * action on owner.events instead of acting at once, so the follow-up runs only when it is later
 * invoked with its own value. Kind 9 routes a loaded user by email confirmation and profile lock.
 */
package app.survey

import android.net.Uri
import com.alvatix.isay.R
import com.fenlevio.core.entity.DialogConfiguration
import com.fenlevio.core.entity.api.responses.ExternalLoginResponse
import com.fenlevio.core.entity.api.responses.MeResponse
import com.fenlevio.core.entity.domain.User
import app.network.RetrofitException
import app.logging.Logger2
import app.ui.BaseActivity

/**
 * Callbacks of the account flow.
 *
 * @property owner the model whose state the callbacks update.
 * @property kind selects the callback: 0 and 6 handle an external login result, 1 logs out,
 *   2 and 3 open the main screen, 4, 5, 7, 10 and 14 handle failures, 8 checks the profile lock,
 *   9 applies the loaded user, 11, 12, 13 and 15 show messages, and any other value sets the URL.
 */
class LoginResultHandler(
    private val owner: AccountViewModel,
    private val kind: Int,
) : ActionHandler {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                // Kind 0 accepts only ExternalLoginData; a value of any other type makes the cast
                // throw.
                val response = value as ExternalLoginResponse.ExternalLoginData
                // The loading flag is reset before branching, so it clears on both acceptance and
                // rejection.
                owner.loading.set(false)
                // can_use_app blocks only when it is explicitly false; null counts as allowed. For
                // example, can_use_app null with a token logs in, while false with a token falls
                // through to ResponseMapper(2).
                if (response.can_use_app != false && response.token != null) {
                    owner.authTokenManager.saveToken(response.token!!)
                    // Stores the login time in epoch milliseconds; apply writes it asynchronously.
                    owner.sharedPreferences.edit().putLong("loginTimeInMillis", System.currentTimeMillis()).apply()
                    // The new token is already saved when profile observation starts.
                    owner.observeProfile()
                } else {
                    // Both an explicit refusal and a missing token end here.
                    owner.events.onNext(ResponseMapper(2))
                }
                return
            }
            1 -> return owner.logout()
            2 -> {
                // Kind 3 sends the same flag extra plus navigateToRewards; every map value is a
                // string.
                owner.navigate("talkonline://screen/main_screen", mapOf("extra_flags" to "32768"))
                return
            }
            3 -> {
                owner.navigate(
                    "talkonline://screen/main_screen",
                    mapOf("extra_flags" to "32768", "navigateToRewards" to "true"),
                )
                return
            }
            4 -> {
                // No dialog is shown here; this queues a kind-12 handler, which later needs a
                // BaseActivity as its value.
                owner.events.onNext(LoginResultHandler(owner, 12))
                return
            }
            5 -> {
                owner.loading.set(false)
                return
            }
            6 -> {
                val response = value as ExternalLoginResponse.ExternalLoginData
                owner.loading.set(false)
                // Unlike kind 0, this kind ignores can_use_app: any non-null token logs in.
                if (response.token != null) {
                    owner.authTokenManager.saveToken(response.token!!)
                    owner.sharedPreferences.edit().putLong("loginTimeInMillis", System.currentTimeMillis()).apply()
                    owner.observeProfile()
                } else if (response.continue_url != null) {
                    val uri = Uri.parse(response.continue_url).buildUpon()
                        .appendQueryParameter("isApp", "1")
                        .appendQueryParameter("as", "18")
                        .appendQueryParameter("m_device", "mobile")
                        .appendQueryParameter("m_medium", "android")
                        .build()
                    // This is the same urlState that the fallback branch sets directly.
                    owner.urlState.set(uri.toString())
                }
                return
            }
            7 -> {
                return owner.loading.set(false)
            }
            8 -> {
                val currentUser = value as User
                val profileLock = currentUser.profile_lock
                // A locked profile goes to SurveyLockAction in mode 0; an unlocked one gets the
                // kind-12 success dialog.
                if (profileLock != null) {
                    owner.events.onNext(SurveyLockAction(profileLock, owner, 0))
                } else {
                    owner.events.onNext(LoginResultHandler(owner, 12))
                }
                return
            }
            9 -> {
                val payload = value as User
                // The push step runs only when the boolean resource is true; true is passed as the
                // default.
                if (owner.resourceModel.getBooleanResource(R.bool.is_onesignal_enabled, true)) {
                    owner.events.onNext(PushAndRouteActions(payload, 7))
                }
                // Language and ISO code are applied independently, so a locale with code but no
                // code_iso639_1 sets only the language.
                val userLocaleCode = payload.panel?.locale?.code
                if (userLocaleCode != null) {
                    Logger2.log()
                    owner.resourceModel.setLanguage(userLocaleCode)
                    owner.events.onNext(ActorMessageAction(userLocaleCode, 20))
                }
                val userIsoCode = payload.panel?.locale?.code_iso639_1
                if (userIsoCode != null) {
                    Logger2.log()
                    owner.resourceModel.setUserIso(userIsoCode)
                }
                // The panel is saved whenever present, before and regardless of the confirmation
                // check.
                payload.panel?.let {
                    owner.authenticationModel.savePanel(it)
                }
                // An unconfirmed user loses the token and gets the kind-13 snackbar. A confirmed
                // user with a lock gets SurveyLockAction mode 1 when the blocking flag is true, or
                // ResponseMapper(3) otherwise. A confirmed user with no lock gets
                // ResponseMapper(4).
                if (payload.confirmed_at != null) {
                    val profileLock = payload.profile_lock
                    if (profileLock != null) {
                        if (owner.resourceModel.getBooleanResource(R.bool.is_profile_lock_survey_blocking, true)) {
                            owner.events.onNext(SurveyLockAction(profileLock, owner, 1))
                        } else {
                            owner.events.onNext(ResponseMapper(3))
                        }
                    } else {
                        owner.events.onNext(ResponseMapper(4))
                    }
                } else {
                    // The token is cleared before the message is queued, so the unconfirmed user
                    // does not stay signed in.
                    owner.authTokenManager.clearToken()
                    owner.events.onNext(LoginResultHandler(owner, 13))
                }
                return
            }
            10 -> {
                // Kind 10 accepts only a RetrofitException. Its error body is read as MeResponse
                // and passed to ErrorMessageAction in mode 0.
                val response = (value as RetrofitException).getErrorBodyAs(MeResponse::class.java)
                owner.events.onNext(ErrorMessageAction(response, owner, 0))
                return
            }
            11 -> {
                (value as BaseActivity)
                    .showOkDialog(owner.resourceModel.getMenuLabel(R.string.survey_lock_alert_title), owner.resourceModel.getMenuLabel(R.string.survey_lock_alert_message))
                return
            }
            12 -> {
                val baseActivity = value as BaseActivity
                val dialogConfiguration = DialogConfiguration()
                // Unlike kinds 11, 13 and 15, these texts come from translate keys rather than
                // R.string resources.
                dialogConfiguration.title = owner.resourceModel.translate("survey_success_submit_profile_title")
                dialogConfiguration.message = owner.resourceModel.translate("survey_success_submit_profile_message")
                dialogConfiguration.posBtnText = owner.resourceModel.translate("general_label_ok")
                // The OK button runs ScreenNavigationAction kind 14 on the same activity that
                // shows the dialog.
                dialogConfiguration.posBtnAction = ScreenNavigationAction(baseActivity, 14)
                dialogConfiguration.dismissable = false
                baseActivity.showConfiguredDialog(dialogConfiguration)
                return
            }
            13 -> {
                return (value as BaseActivity).showErrorSnackbar(owner.resourceModel.getMenuLabel(R.string.login_alert_email_not_validated))
            }
            14 -> {
                // Kind 14 accepts any Throwable. HTTP failures become ErrorMessageAction mode 1;
                // any other error queues the generic kind-15 snackbar.
                val error = value as Throwable
                if (error is RetrofitException) {
                    owner.events.onNext(
                        ErrorMessageAction(
                            error.getErrorBodyAs(MeResponse::class.java),
                            owner,
                            1,
                        ),
                    )
                } else {
                    owner.events.onNext(LoginResultHandler(owner, 15))
                }
                return
            }
            15 -> {
                return (value as BaseActivity).showErrorSnackbar(owner.resourceModel.getMenuLabel(R.string.general_error_label_general))
            }
            else -> {
                // Every kind outside 0 to 15 treats the value as the new URL, and a non-String
                // value makes the cast throw.
                return owner.urlState.set(value as String)
            }
        }
    }
}
