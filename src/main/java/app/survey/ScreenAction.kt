/*
 * Bundles several screen callbacks behind one no-argument function, with kind choosing which runs
 * against target cast to the matching type. Most branches return Unit, but 4 and 5 return an
 * iterator over an array or iterable and 3 returns target itself. A target of the wrong type for
 * its kind fails at the cast.
 */
package app.survey

import android.content.Intent
import android.net.Uri
import androidx.core.content.edit
import androidx.lifecycle.viewModelScope
import app.events.AnalyticsTracker
import com.alvatix.isay.R
import com.onesignal.OneSignal
import com.fenlevio.core.ui.activities.FragmentContainerActivity
import com.fenlevio.core.ui.activities.LoginActivity
import com.fenlevio.core.ui.activities.MainActivity
import com.fenlevio.core.ui.activities.SurveyActivity
import kotlinx.coroutines.launch

// kind selects which callback of the target this instance runs
class ScreenAction(@JvmField val target: Any, @JvmField val kind: Int): () -> Any {
    override fun invoke(): Any = when(kind) {
        4 -> (target as Array<*>).iterator()
        5 -> (target as Iterable<*>).iterator()
        8 -> (target as MainActivity).run {
            AnalyticsTracker.getInstance().track("logout")
            // Logout clears the stored login flag, user id and login time, then the push service
            // clears, opts out, drops the panel tag and logs out; the view model's own logout runs
            // last in its scope, and only if the binding holds a model.
            userPreferences.edit {
                putBoolean("fluzo", false)
                putString("fluzo_user_id", null)
                putLong("loginTimeInMillis", 0L)
                putBoolean("post_notifications_not_declined_already", true)
            }
            OneSignal.getNotifications().clearAllNotifications()
            OneSignal.getUser().pushSubscription.optOut()
            OneSignal.getUser().removeTags(listOf("panel_id"))
            OneSignal.logout()
            binding.model?.let { viewModel ->
                viewModel.viewModelScope.launch { viewModel.logout() }
            }
            Unit
        }
        7 -> (target as LoginActivity).run {
            // builds the custom tab intent and starts the authorization flow; the outcome returns
            // to this activity's onActivityResult under request code 15123.
            startActivityForResult(authService!!.getAuthorizationRequestIntent(authRequest.get()!!), 15123)
            Unit
        }
        0 -> (target as DeleteAccountViewModel).run {
            // With an exit survey URL the web view opens it with app flags and the auth token as
            // query parameters; otherwise the panelist is deleted on the io scheduler and a
            // ProfileViewModel parent is told its token is invalid.
            if(authModel.getUser().exitSurveyUrl != null) {
                val url = Uri.parse(authModel.getUser().exitSurveyUrl!!).buildUpon()
                    .appendQueryParameter("isApp", "1")
                    .appendQueryParameter("as", "18")
                    .appendQueryParameter("token", authTokenManager.authToken)
                    .build()

                parent?.navigate("talkonline://screen/web_view_screen", mapOf(
                    "url" to url.toString(),
                    "type" to "delete",
                    "toolbar_title" to resourceModel.getString(R.string.profile_account_delete)))
            }
            else {
                disposables.add(authModel.deletePanelist()
                    .subscribeOn(ioScheduler).observeOn(mainScheduler)
                    .subscribe({
                        (parent as? ProfileViewModel)?.tokenInvalid(true)
                    }, { it.printStackTrace() }))
            }
            Unit
        }
        1 -> (target as TokenLoginViewModel).run {
            // loginToken must be non-null here; it is read again after login and nav runs only if
            // it is still set.
            disposables.add(authenticationModel.login(loginToken!!, null)
                .subscribeOn(ioScheduler).observeOn(mainScheduler)
                .subscribe({
                    loginToken?.let { nav(it) }
                }, { handleError(it) }))
            Unit
        }
        2 -> (target as MainViewModel).run {
            appUpdateManager.completeUpdate()
            Unit
        }
        3 -> target
        6 -> (target as FragmentContainerActivity).run {
            // Only the extra string "true" starts MainActivity before finishing; any other value
            // or absent extras just finish.
            if(intent.extras?.getString("popToHome") == "true") {
                val mainWebActivity = Intent(this, MainActivity::class.java)
                startActivity(mainWebActivity)
                finish()
            }
            else {
                finish()
            }
            Unit
        }
        else -> {
            (target as SurveyActivity).handleClose()
            Unit
        }
    }
}
