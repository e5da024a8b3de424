/*
 * Builds the rows of the profile screen and ends the session on logout. loadSurveys clears the
 * container of subscriptions, then fetches profile survey invites on the io scheduler. It delivers
 * them on the main scheduler to SurveyAction kind 0, and errors to kind 4. buildSurveyItems turns
 * invites into a survey section and an account section, whose optional rows depend on the current
 * user, resource booleans, authStateManager and the two delete flags. Every built row gets this
 * view model as parent, so row actions come back here. Logout resets push messaging and
 * preferences, resets the language, and then launches LogoutCleanup in viewModelScope.
 */
package app.survey

import android.content.SharedPreferences
import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableField
import androidx.lifecycle.viewModelScope
import app.events.AnalyticsTracker
import app.data.AuthRepository
import app.data.LocalizedStrings
import app.data.SurveyRepository
import app.injection.AppModule
import app.injection.IoSchedulerFactory
import app.injection.SchedulerProvider
import app.user.AuthStateManager
import app.user.AuthTokenStore
import app.auth.AuthenticationModel
import app.viewmodel.DisposingViewModel
import app.survey.ProfileLockItem as ProfileItemViewModel
import com.alvatix.isay.R
import com.onesignal.OneSignal
import com.fenlevio.core.entity.domain.SurveyInvite
import core.BaseComponentProvider
import core.CoreApplication
import io.reactivex.Scheduler
import java.util.Locale
import kotlinx.coroutines.launch

class ProfileViewModel : DisposingViewModel {
    /**
     * Set from outside. While null, buildSurveyItems finds no access token and adds no unlink row.
     */
    var authStateManager: AuthStateManager? = null
    /**
     * While this is false and showDelete is true, each buildSurveyItems call sends the delete
     * prompt event again.
     */
    var deletePromptShown = false
    /**
     * Fixed per instance. The no-argument constructor passes false.
     */
    val showDelete: Boolean
    @JvmField val isLoading: ObservableField<Boolean>
    /** The items of the profile list. */
    @JvmField val mustSeeSurveyList = ObservableArrayList<Any>()
    val ioScheduler: Scheduler
    val mainScheduler: Scheduler
    private val authModel: AuthenticationModel
    private val surveyModel: SurveyRepository
    private val resourceModel: LocalizedStrings
    private val sharedPreferences: SharedPreferences
    val authenticationModel: AuthenticationModel
    val bannerManager: AuthTokenStore

    constructor() : this(false)

    constructor(showDelete: Boolean) : super() {
        this.showDelete = showDelete
        // Loading starts true, before any fetch has run.
        this.isLoading = ObservableField(true)
        val appModule: AppModule = BaseComponentProvider.getBaseComponent() as AppModule
        this.ioScheduler = IoSchedulerFactory.get(appModule)
        this.mainScheduler = SchedulerProvider.mainThreadScheduler(appModule.appContext)
        this.authModel = appModule.authenticationModelProvider.get()
        this.surveyModel = appModule.surveyModelProvider.get()
        this.resourceModel = appModule.resourceModelProvider.get()
        this.sharedPreferences = appModule.sharedPreferences
        this.authenticationModel = appModule.authenticationModelProvider.get()
        this.bannerManager = appModule.authTokenStoreProvider.get()
    }

    /**
     * guestUser only hides the profile-questions row. The invite rows are built from the surveys
     * argument and the current user on each call.
     */
    fun buildSurveyItems(surveys: List<SurveyInvite>, guestUser: Boolean): ArrayList<Any> {
        val arrayList = ArrayList<Any>()
        arrayList.add(SectionHeaderItem(getResourceModel().getMenuLabel(R.string.home_label_profile_survey_invites), R.drawable.ic_profile, R.color.section_header_label_text_color, R.color.brand))

        // Invites are listed unless the user is both confirmed and has a profile lock. For
        // example, a confirmed user without a lock still sees invites, and only
        // confirmed-plus-locked shows the lock row instead.
        if ((this.authenticationModel as AuthRepository).getUser().confirmed_at == null ||
            (this.authenticationModel as AuthRepository).getUser().profile_lock == null
        ) {
            for (surveyInvite in surveys) {
                val survey = surveyInvite.survey
                if (survey != null) {
                    // The registration survey is shown only when the resource boolean allows it,
                    // and the boolean defaults to true. Other invites are always added, and
                    // invites without a survey are skipped.
                    if (survey.name == "Registration Complete Survey_user_profile") {
                        if (getResourceModel().getBooleanResource(R.bool.should_show_profile_survey_invite_in_profile, true)) {
                            arrayList.add(SurveyInviteItemViewModel(survey, surveyInvite, true))
                        }
                    } else {
                        arrayList.add(SurveyInviteItemViewModel(survey, surveyInvite, true))
                    }
                }
            }
            // This checks the output list, not the input. For example, two invites that both lack
            // a survey produce no items and so get the empty message.
            if (arrayList.size == 1) {
                arrayList.add(TextItemViewModel(R.string.surveys_emptydata__profile_surveys))
            }
        } else {
            arrayList.add(
                ProfileItemViewModel(
                    getResourceModel().getMenuLabel(R.string.home_label_profile_lock_survey),
                    (this.authenticationModel as AuthRepository).getUser().profile_lock!!.rewardPoints,
                    SurveyNavigationCallback(this, 1)
                )
            )
        }

        arrayList.add(SectionHeaderItem(getResourceModel().getMenuLabel(R.string.profile_account_title), R.drawable.ic_delete_account, R.color.section_header_label_text_color, R.color.brand))
        if (!guestUser) {
            arrayList.add(ProfileItemViewModel(getResourceModel().getMenuLabel(R.string.profile_item_label_profile_questions), null, SurveyNavigationCallback(this, 2)))
        }
        // The consent row needs a URL that isn't blank once trimmed, so "  " adds no row.
        if ((getAuthModel() as AuthRepository).getUser().consentSurveyUrl != null && (getAuthModel() as AuthRepository).getUser().consentSurveyUrl!!.trim().toString().length > 0) {
            arrayList.add(ProfileItemViewModel(getResourceModel().getMenuLabel(R.string.profile_account_consent_settings), null, SurveyNavigationCallback(this, 3)))
        }

        val list = (getAuthModel() as AuthRepository).getUser().netIdLinkedProviders
        if (list != null && list.isNotEmpty()) {
            val stateManager = this.authStateManager
            // The unlink row needs linked providers and an access token. The token comes from the
            // last token response, or else from the last authorization response.
            val accessToken: String? = if (stateManager != null) {
                val authState = stateManager.loadState()
                // No token is usable while an authorization error is recorded
                if (authState.authorizationException == null) {
                    authState.lastTokenResponse?.accessToken ?: authState.lastAuthorizationResponse?.accessToken
                } else {
                    null
                }
            } else {
                null
            }
            if (accessToken != null) {
                // This label is looked up by a key string through translate, not by a resource id.
                arrayList.add(ProfileItemViewModel(getResourceModel().translate("profile_account_unlink_netid"), null, SecurityCheckTask(1, this, list)))
            }
        }
        if (getResourceModel().getBooleanResource(R.bool.is_delete_option_visible, true)) {
            // The delete row gets its parent set at once, and the loop below sets it again along
            // with the other rows.
            arrayList.add(DeleteAccountViewModel(SurveyNavigationCallback(this, 4)).also { it.parent = this })
            if (this.showDelete && !this.deletePromptShown) {
                // The prompt event is sent while the list is being built, before the list is
                // returned to the caller.
                events.onNext(SurveyAction(this, 5))
            }
        }
        // The rows navigate through this view model (an invite opens its survey with it).
        arrayList.forEach { (it as? ObservableViewModel)?.parent = this }
        return arrayList
    }

    fun getAuthModel(): AuthenticationModel = this.authModel

    fun loadSurveys() {
        // clear disposes every subscription in the container, not only an earlier fetch, so only
        // the latest fetch delivers.
        disposables.clear()
        disposables.add(
            this.surveyModel.fetchProfileSurveyInvites(1)
                .subscribeOn(this.ioScheduler)
                .observeOn(this.mainScheduler)
                .subscribe(
                    SwitchConsumer(1, SurveyAction(this, 0)),
                    SwitchConsumer(2, SurveyAction(this, 4))
                )
        )
    }

    fun getResourceModel(): LocalizedStrings = this.resourceModel

    /** The account is gone: the session ends as on logout. */
    fun tokenInvalid(notify: Boolean = true) {
        logout(this)
    }

    companion object {
        @JvmStatic
        fun logout(viewModel: ProfileViewModel) {
            AnalyticsTracker.getInstance().log("logout")
            OneSignal.Notifications.clearAllNotifications()
            OneSignal.User.pushSubscription.optOut()
            OneSignal.User.removeTags(listOf("panel_id"))
            OneSignal.logout()
            val preferences: SharedPreferences = viewModel.sharedPreferences
            // putString with null removes the key. loginTimeInMillis goes to 0, and
            // post_notifications_not_declined_already goes to true.
            preferences.edit().putString("user_lang", null)
                .putString("splash_label", null)
                .putBoolean("fluzo", false)
                .putString("fluzo_user_id", null)
                .putLong("loginTimeInMillis", 0L)
                .putBoolean("post_notifications_not_declined_already", true)
                .apply()
            // The language falls back to the device locale's language code, for example "de" on a
            // German device.
            viewModel.getResourceModel().setLanguage(Locale.getDefault().language)
            val audioListeningManager = CoreApplication.audiolisteningManager
            val geofencingManager = CoreApplication.geofencingManager
            // viewModelScope cancels the cleanup coroutine if the view model is cleared before it
            // finishes.
            viewModel.viewModelScope.launch(block = LogoutCleanup(viewModel, null, 1))
        }
    }
}
