/*
 * Backs an account web screen and its account actions. The constructor takes its dependencies from
 * the app component and picks the page to show: the given url, or else an info-page url fetched
 * for the cached panel. That page is published through urlState. Rx work runs on ioScheduler, is
 * observed on mainScheduler, and is kept in the inherited disposables. loading follows the
 * registration and profile requests, and onCleared expires a token cookie after a purchase flow.
 * logout clears notification, preference and session state, while submitRegistration either logs
 * in with netId and accountCode or emits an event for the attached ActionPerformer.
 */
package app.survey

import android.content.SharedPreferences
import android.net.Uri
import android.webkit.CookieManager
import androidx.databinding.ObservableField
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.z0_2
import app.action.ActionPerformer
import app.events.AnalyticsTracker
import app.auth.AuthenticationModel
import app.data.DataSourceHolder
import app.data.LocalizedStrings
import app.injection.AppComponentImpl
import app.injection.SchedulerProvider
import app.logging.Logger
import app.ui.BaseActivity
import app.user.AuthTokenStore
import com.alvatix.isay.R
import com.onesignal.OneSignal
import com.fenlevio.core.entity.DialogConfiguration
import com.fenlevio.core.entity.domain.Panel
import core.BaseComponentProvider
import core.CoreApplication
import io.reactivex.Scheduler
import kotlinx.coroutines.launch
import java.util.Locale

class AccountViewModel(
    val infoPage: String?,
    url: String?,
    val flow: String?,
    val netId: String?,
    val accountCode: String?,
    val closeOnBack: Boolean
) : BaseViewModel() {

    var currentUrl: String? = null
    val urlState = ObservableField("")
    val loading = ObservableField(false)

    val ioScheduler: Scheduler
    val mainScheduler: Scheduler

    val infoModel: DataSourceHolder
    val resourceModel: LocalizedStrings
    val authenticationModel: AuthenticationModel
    val routerModel: AuthTokenStore
    val sharedPreferences: SharedPreferences

    init {
        Logger.v()
        val component = BaseComponentProvider.initBaseComponent() as AppComponentImpl
        val appModule = component.appModule
        ioScheduler = z0_2.l(appModule)
        mainScheduler = SchedulerProvider.mainThreadScheduler(appModule.appContext)
        infoModel = component.infoModelProvider.get()
        resourceModel = component.resourceModelProvider.get()
        authenticationModel = component.authenticationModelProvider.get()
        routerModel = component.authTokenStoreProvider.get()
        sharedPreferences = component.sharedPreferences

        // A given url wins, and infoPage is consulted only when url is null; with both null,
        // urlState keeps its empty initial value.
        if (url != null) {
            Logger.v()
            urlState.set(url)
        } else if (infoPage != null) {
            // Fetches the info page url for the cached panel
            val panel: Panel? = infoModel.authenticationModel.cachedPanel
            // With no cached panel, panel?.id is null and toString() turns it into the text
            // "null", which is then sent as the panel id.
            infoModel.service.getInfoWebUrl(CoreApplication.CLIENT_UUID, panel?.id.toString(), infoPage)
                .map { it.data.webUrl }
                .subscribeOn(ioScheduler).observeOn(mainScheduler).subscribe({
                    urlState.set(it)
                }, {
                    Logger.e(it)
                }).apply {
                    disposables.add(this)
                }
        }
    }

    override fun onCleared() {
        super.onCleared()
        if (flow == "purchase") {
            val url = urlState.get()
            if (url != null) {
                val urlUri = Uri.parse(url)
                val domain = "${urlUri.scheme}://${urlUri.host}"
                // Max-Age=0 makes the _pam_token cookie expire at once for that origin under
                // Path=/.
                CookieManager.getInstance().setCookie(domain, "_pam_token=; Max-Age=0; Path=/")
            }
        }
    }

    companion object {
        /**
         * Builds a dialog that cannot be dismissed, with translated texts and one button that
         * calls deferralSubmission; the cast means the performer must be a BaseActivity, otherwise
         * a ClassCastException is thrown.
         */
        fun showScreenoutDialog(viewModel: AccountViewModel, action: ActionPerformer) {
        val configuration = DialogConfiguration()
        configuration.title = viewModel.resourceModel.translate("survey_screenout_submit_profile_title")
        configuration.message = viewModel.resourceModel.translate("survey_screenout_submit_profile_message")
        configuration.posBtnText = viewModel.resourceModel.translate("general_label_gotit")
        configuration.posBtnAction = { action.deferralSubmission() }
        configuration.dismissable = false
        (action as BaseActivity).showConfiguredDialog(configuration)
    }
    }

    // Internal Methods

    fun logout() {
        // The logout event is tracked first; OneSignal then clears notifications, opts out of push
        // and drops the panel_id tag before its user is logged out.
        AnalyticsTracker.getInstance().track("logout")

        OneSignal.Notifications.clearAllNotifications()
        OneSignal.User.pushSubscription.optOut()
        OneSignal.User.removeTags(listOf("panel_id"))
        OneSignal.logout()
        // Putting null for a string removes that key, so the user language, splash label and
        // stored user id go away; the audio flag becomes false, login time 0, and apply() writes
        // asynchronously.
        sharedPreferences.edit()
            .putString("user_lang", null)
            .putString("splash_label", null)
            .putBoolean("fluzo", false)
            .putString("fluzo_user_id", null)
            .putLong("loginTimeInMillis", 0)
            .putBoolean("post_notifications_not_declined_already", true)
            .apply()

        // With the stored language removed, the device locale's language becomes the active one.
        resourceModel.setLanguage(Locale.getDefault().language)
        val audioListener = CoreApplication.audiolisteningManager
        val geoFenceManager = CoreApplication.geofencingManager
        authenticationModel.logout()
        // Launched in viewModelScope, so this clearing is tied to the view model's lifetime and
        // does not block the caller.
        viewModelScope.launch {
            routerModel.deleteAllPreferences()
        }
    }

    /**
     * The emitted user is ignored here; loading is cleared on both success and failure.
     */
    fun observeProfile() {
        val user = authenticationModel.fetchUser()
        user.subscribeOn(ioScheduler).observeOn(mainScheduler)
            .subscribe({
                loading.set(false)
            }) {
                loading.set(false)
            }.apply {
                disposables.add(this)
            }
    }

    fun submitRegistration() {
        // Only the exact flow text "registration netid" logs in; any other flow, including null,
        // takes the screenout or deferral branch.
        if (flow == "registration netid") {
            // Null netId or accountCode are sent as empty strings, and the panel id is passed only
            // when panel_id is stored, read as an int with 0 as fallback.
            loading.set(true)
            // Submit netId and account code
            authenticationModel.externalLogin(
                netId ?: "",
                accountCode ?: "",
                null,
                if (sharedPreferences.contains("panel_id")) sharedPreferences.getInt(
                    "panel_id", 0
                ) else null
            )
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe({
                    // loading is set false right away, although observeProfile sets it true-free
                    // again when its own fetch ends.
                    observeProfile()
                    loading.set(false)
                }, {
                    loading.set(false)
                }).apply {
                    disposables.add(this)
                }
        } else {
            // The boolean resource, which defaults to true, decides between the screenout dialog
            // and an immediate deferralSubmission; both go through events so that they reach the
            // attached ActionPerformer.
            if (resourceModel.getBooleanResource(R.bool.is_profile_lock_survey_blocking, true)) {
                events.onNext { performer: ActionPerformer -> showScreenoutDialog(this, performer) }
            } else {
                events.onNext { performer: ActionPerformer -> performer.deferralSubmission() }
            }
        }
    }

}
