/*
 * Builds the home survey list. loadSurveys, setSurveyInvites and setErrorResource hand loading,
 * showing and failure to SurveyListLoader variants 0, 1 and 2. buildItems turns the external
 * invites, profile invites and offerwall into list items. A profile lock on the user hides the
 * external invites and the offerwall, and for a confirmed user it replaces the profile invites
 * with a single lock item. onStateReceived handles header and lock clicks by navigating to the web
 * view or the survey screen.
 */
package app.survey

import android.net.Uri
import androidx.core.net.toUri
import androidx.databinding.ObservableField
import app.ui.SurveyType
import androidx.lifecycle.z0_2
import app.auth.AuthenticationModel
import app.data.LocalizedStrings
import app.data.OfferwallRepository
import app.data.SurveyRepository
import app.injection.AppComponentImpl
import app.injection.SchedulerProvider
import app.viewmodel.DisposingViewModel
import com.alvatix.isay.R
import com.fenlevio.core.entity.domain.GrlOferwall
import com.fenlevio.core.entity.domain.SurveyInvite
import core.BaseComponentProvider
import io.reactivex.Observable
import io.reactivex.Scheduler

class SurveyInvitesViewModel : DisposingViewModel() {

    val loading = ObservableField(true)

    val ioScheduler: Scheduler
    val mainScheduler: Scheduler
    val surveyModel: SurveyRepository
    val resourceModel: LocalizedStrings
    val authenticationModel: AuthenticationModel
    val offerwallModel : OfferwallRepository

    init {
        val component = BaseComponentProvider.initBaseComponent() as AppComponentImpl
        val appModule = component.appModule
        ioScheduler = z0_2.l(appModule)
        mainScheduler = SchedulerProvider.mainThreadScheduler(appModule.appContext)
        surveyModel = component.surveyRepositoryProvider.get()
        resourceModel = component.resourceModelProvider.get()
        authenticationModel = component.authenticationModelProvider.get()
        offerwallModel = component.offerwallRepositoryProvider.get()
    }


    /** The invites and the offerwall of the current user, zipped (SurveyListLoader 0). */
    @Suppress("UNCHECKED_CAST")
    fun loadSurveys(): Observable<Any> = SurveyListLoader(this, 0).invoke(authenticationModel.user) as Observable<Any>

    /** Shows a loaded result (SurveyListLoader 1). */
    fun setSurveyInvites(result: Any) {
        SurveyListLoader(this, 1).invoke(result)
    }

    /** Ends a failed load (SurveyListLoader 2). */
    fun setErrorResource(error: Throwable) {
        SurveyListLoader(this, 2).invoke(error)
    }

    /**
     * The clicks of the brokerage header (kind 4: the panel's partner surveys) and of the profile-lock item (the
     * lock survey, in the web view when it has a web URL), routed as on the home tab.
     */
    fun onStateReceived(kind: Int): Any {
        // The user is read on each call, so routing follows the current profile lock.
        val user = authenticationModel.user
        val lock = user.profile_lock
        when {
            kind == 4 -> navigate("talkonline://screen/web_view_screen", mapOf("url" to user.panel!!.url.replace("https://dev.", "https://")
                .plus("/partner-surveys").toUri().buildUpon().appendQueryParameter("render_context", "app").build().toString()))
            // Without a lock, any kind other than 4 does nothing; with a lock, every other kind,
            // such as the lock item's 5, opens the lock survey.
            lock == null -> {}
            // Without a web URL, the lock survey opens natively as a locked profile survey, which
            // requires survey_uuid; otherwise the web URL opens in the web view with isApp=1 and
            // as=18 appended and popToHome set.
            lock.webSurveyUrl.isNullOrEmpty() -> navigate("talkonline://screen/survey_screen", mapOf("survey_uuid" to lock.survey_uuid!!,
                "survey_invite_uuid" to lock.uuid, "survey_type" to SurveyType.PROFILE.name, "survey_locked" to "true"))
            else -> navigate("talkonline://screen/web_view_screen", mapOf("url" to Uri.parse(lock.webSurveyUrl).buildUpon()
                .appendQueryParameter("isApp", "1").appendQueryParameter("as", "18").build().toString(),
                "type" to "profile lock", "popToHome" to "true"))
        }
        // Returning Any lets the Action0 objects in buildItems use this call as their invoke body.
        return Unit
    }

    /**
     * Sections are added in order: external invites, then the brokerage offerwall, then profile
     * invites; the first and last headers are added in every case.
     */
    fun buildItems(invites: Pair<List<SurveyInvite>, List<SurveyInvite>>, oferwall: GrlOferwall?): ArrayList<Any> {
        val itemList = ArrayList<Any>()

        var sectionTitle = resourceModel.getMenuLabel(R.string.home_label_external_survey_invites)
        itemList.add(SectionHeaderItem(sectionTitle, R.drawable.ic_your_surveys, R.color.brand, R.color.brand))

        val externalInvites = invites.first
        val profileInvites = invites.second
        // External invites are listed only when the user has no profile lock.
        externalInvites.forEach {
            if (authenticationModel.user.profile_lock == null) {
                itemList.add(SurveyInviteItem(it))
            }
        }

        // Either there are no invites or the profile_lock isn't null
        if (externalInvites.isEmpty() || authenticationModel.user.profile_lock != null) {
            val msg = TextItemViewModel(R.string.surveys_emptydata_external_surveys)
            itemList.add(msg)
        }

        if (authenticationModel.user.profile_lock == null) {
            val msg1 = authenticationModel.cachedPanel
            // The offerwall appears only without a profile lock and when the cached panel's
            // brokerageStatus is true; a null panel or status counts as false.
            if(msg1?.brokerageStatus == true){
                // Oferwall
                sectionTitle = resourceModel.getMenuLabel(R.string.home_label_brokerage_offerwall)
                val shouldTint = resourceModel.getBooleanResource(R.bool.should_icons_in_main_have_tint, true)
                // This header is clickable and routes to the partner surveys through
                // onStateReceived(4); the icon is tinted with the brand colour only if the boolean
                // resource allows it, and otherwise the tint is 0.
                itemList.add(SectionHeaderItem(sectionTitle, R.drawable.ic_grl_oferwall, R.color.section_header_label_text_color, if (shouldTint) R.color.brand else 0, true, object : Action0 { override fun invoke() = onStateReceived(4) }))
                // Buckets are listed only for a successful response, and the empty text is added
                // when the response is missing, unsuccessful or has no buckets, so exactly one of
                // the two shows.
                if(oferwall!=null && oferwall.success){
                    oferwall.buckets?.forEach {
                            grlOferwallBucket ->
                        itemList.add(OfferwallBucketItem(grlOferwallBucket))
                    }
                }

                if(oferwall==null || oferwall.buckets==null || oferwall.buckets!!.isEmpty() || !oferwall.success){
                    val nodataflag = TextItemViewModel(R.string.surveys_emptydata_external_surveys)
                    itemList.add(nodataflag)
                }
            }

        }




        // Profile Invites
        sectionTitle = resourceModel.getMenuLabel(R.string.home_label_profile_survey_invites)

        itemList.add(SectionHeaderItem(sectionTitle, R.drawable.ic_available_surveys, R.color.brand, R.color.brand))

        // A confirmed user with a lock sees only the lock item under the profile header, and the
        // list ends there; an unconfirmed user with a lock falls through to the profile invites.
        if (authenticationModel.user.confirmed_at != null && authenticationModel.user.profile_lock != null) {
            // Handle profile lock survey
            val title = resourceModel.getMenuLabel(R.string.home_label_profile_lock_survey)
            val points = authenticationModel.user.profile_lock!!.rewardPoints
            itemList.add(
                ProfileLockItem(
                    title,
                    points,
                    object : Action0 { override fun invoke() = onStateReceived(5) }
                )
            )

            return itemList
        }

        profileInvites.forEach {
            val invite = it
            val survey = invite.survey
            // Invites without a survey are skipped.
            if (survey != null) {
                itemList.add(SurveyInviteItemViewModel(survey, invite, false))
            }
        }

        // This check looks at the invite list itself, not at how many items were added above.
        if (profileInvites.isEmpty()) {
            val msg = TextItemViewModel(R.string.surveys_emptydata__profile_surveys)
            itemList.add(msg)
        }

        return itemList
    }

}
