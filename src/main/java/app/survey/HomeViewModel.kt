/*
 * Backs the home screen by building its rows and publishing them to entries: section headers,
 * external invites, a brokerage offerwall, profile invites, a satisfaction prompt, and on-the-road
 * and audio-listening entries. All dependencies come from CoreApplication.component in init.
 * refresh reloads the user and home data through HomeDataHandler. When no reload is needed, it
 * republishes from the cached externalInvites, profileInvites and grlOfferwall fields. buildItems
 * reads the current user, panel flags and SharedPreferences on every call, so the rows follow the
 * latest user state and prompt timers.
 */
package app.survey

import android.content.SharedPreferences
import androidx.databinding.ObservableField
import app.data.LocalizedStrings
import app.data.OfferwallRepository
import app.data.SurveyRepository
import app.auth.AuthenticationModel
import app.http.ClientBuilder
import app.http.HttpClient
import app.injection.IoSchedulerFactory
import app.injection.MainSchedulerFactory
import app.injection.JsonFactory
import app.logging.log
import app.messaging.util.StateHolder
import app.network.ServiceFactory
import app.viewmodel.DisposingViewModel
import app.viewmodel.publish
import com.alvatix.isay.R
import com.fenlevio.core.api.services.TalkOnlineService
import com.fenlevio.core.entity.domain.GrlOferwall
import com.fenlevio.core.entity.domain.SurveyInvite
import core.CoreApplication
import io.reactivex.Observable
import io.reactivex.Scheduler
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory

class HomeViewModel() : DisposingViewModel() {
    lateinit var surveyModel: SurveyRepository
    lateinit var resourceModel: LocalizedStrings
    lateinit var authenticationModel: AuthenticationModel
    lateinit var apiService: TalkOnlineService
    lateinit var sharedPreferences: SharedPreferences
    /**
     * refresh checks this flag, and while it is false even a non-forced refresh reloads.
     */
    var isLoaded = false
    val loading = ObservableField<Boolean>(true)

    lateinit var ioScheduler: Scheduler
    lateinit var mainScheduler: Scheduler
    lateinit var deviceInfo: StateHolder
    lateinit var offerwallModel: OfferwallRepository
    /**
     * buildItems creates this and the next item on first need and then reuses them, so the same
     * row instance stays in the list across rebuilds.
     */
    var audioListeningItem: AudioListeningViewModel? = null
    var onTheRoadItem: HomeOnTheRoadViewModel? = null
    /**
     * This holds the last offerwall result, which publishItems reuses without refetching.
     */
    var grlOfferwall: GrlOferwall? = null
    var externalInvites: List<SurveyInvite> = listOf()
    /**
     * This starts as the same empty list as externalInvites, so the non-null assertions on the
     * profile list in buildItems hold unless it is set to null.
     */
    var profileInvites: List<SurveyInvite>? = externalInvites

    /**
     * This block must stay above the reviewManager declaration. Kotlin runs initializers and init
     * blocks in source order, so resourceModel is set before reviewManager reads its context.
     */
    init {
        val applicationComponent = CoreApplication.component
        val appModule = applicationComponent.appModule

        ioScheduler = IoSchedulerFactory.get(appModule)
        mainScheduler = MainSchedulerFactory.get(appModule)
        surveyModel = applicationComponent
            .surveyRepositoryProvider
            .get()


        resourceModel = applicationComponent
            .localizedStringsProvider
            .get()
        authenticationModel = applicationComponent
            .authenticationModelProvider
            .get()
        // The service is built here from the network module, a new HttpClient, the app JSON
        // factory and the auth token store.
        apiService = ServiceFactory.createTalkOnlineService(
            applicationComponent.networkModule,
            HttpClient(ClientBuilder()),
            JsonFactory.create(appModule),
            applicationComponent.authTokenStoreProvider.get()
        )
        sharedPreferences = applicationComponent.providePrefs()
        deviceInfo = applicationComponent.provideMainHandler()
        offerwallModel = applicationComponent
            .offerwallRepositoryProvider.get()
    }

    /** Play's in-app review, asked for from the satisfaction prompt (a run without the Play Store sets Play's FakeReviewManager). */
    var reviewManager: ReviewManager = ReviewManagerFactory.create(resourceModel.context)

    /** With the review info at hand the screen launches the review flow (ResultHandler2 kind 4). */
    fun onReviewFlowRequested(task: Task<ReviewInfo>) {
        // A failed review-info request is dropped without any event.
        if (task.isSuccessful) {
            events.onNext(ResultHandler2(4, task.result, this))
        }
    }

    fun refresh(force: Boolean) {
        if (force || !isLoaded) {
            disposables
                .apply {
                    // Clearing first disposes any load still running, so only the newest refresh
                    // can publish.
                    clear()
                    // HomeDataHandler case 1 flat-maps the user into the home data load, with
                    // results going to its case 2 and errors to case 3. The work runs on
                    // ioScheduler and is delivered on mainScheduler.
                    add(
                        authenticationModel
                            .fetchUser()
                            .flatMap { FunctionAdapter(1, HomeDataHandler(this@HomeViewModel, 1)).apply(it) as Observable<*> }
                            .subscribeOn(ioScheduler)
                            .observeOn(mainScheduler)
                            .subscribe(
                                ConsumerDispatcher(6, HomeDataHandler(this@HomeViewModel, 2)),
                                ConsumerDispatcher(7, HomeDataHandler(this@HomeViewModel, 3))
                            )
                    )
                }
        } else {
            // No network call is made here: the rows are rebuilt from the fields already held.
            publishItems()
        }
    }

    fun publishItems() {
        entries.publish(
            buildItems(
                Pair(
                    externalInvites,
                    profileInvites
                ), grlOfferwall
            )
        )
    }

    /**
     * Rows are added in a fixed order: the external header and invites, the brokerage section,
     * then the profile section and the entries after it. A confirmed, profile-locked user ends the
     * list at the lock row.
     */
    fun buildItems(
        invites: Pair<List<SurveyInvite>, List<SurveyInvite>?>,
        oferwall: GrlOferwall?
    ): ArrayList<Any> {
        val external = invites.first
        val profileArg = invites.second
        val external_section_title = resourceModel.getMenuLabel(R.string.home_label_external_survey_invites)
        val tintIcons = resourceModel.getBooleanResource(R.bool.should_icons_in_main_have_tint, true)
        // A tint of 0 means no tint. With the flag on, icons use the brand color.
        val customTint = if (tintIcons) R.color.brand else 0

        var itemsList = ArrayList<Any>()
        itemsList.add(
            SectionHeaderItem(
                external_section_title,
                R.drawable.ic_your_surveys,
                R.color.section_header_label_text_color,
                customTint
            )
        )

        // The panel's count takes precedence. Without one, the home_survey_invite_column_count
        // resource is used.
        val dashboardExternalSurveysCount =
            authenticationModel.getUser().panel?.dashboardExternalSurveysCount ?: resourceModel.context.resources.getInteger(
                R.integer.home_survey_invite_column_count)

        // A negative count, or fewer invites than the count, shows every invite. For example, a
        // count of 3 keeps the first 3 of 5 invites but shows both of 2.
        val displayExternalInvites = if (dashboardExternalSurveysCount < 0 || external.size < dashboardExternalSurveysCount) external else external.subList(
            0,
            dashboardExternalSurveysCount
        )

        // A profile-locked user gets no invite rows, only the empty-data text added next.
        displayExternalInvites.forEach { invite ->

            if (authenticationModel.getUser().profile_lock == null) {
                itemsList.add(SurveyInviteItem(invite))
            }
        }
        if (external.isEmpty() || authenticationModel.getUser().profile_lock != null) {
            itemsList.add(TextItemViewModel(R.string.surveys_emptydata_external_surveys))
        }

        if (authenticationModel.getUser().profile_lock == null) {
            // The brokerage section needs an unlocked user and a cached panel with brokerageStatus
            // true. Its header is the only one built with a visible action, which is wired to
            // HomeActions 4.
            if (authenticationModel.getCachedPanel()?.brokerageStatus == true) {
                val brokerageLabel = resourceModel.getMenuLabel(R.string.home_label_brokerage_offerwall)
                val applyCustomTintToIcons = resourceModel.getBooleanResource(R.bool.should_icons_in_main_have_tint, true)
                val useCustomTint2 = if (applyCustomTintToIcons) R.color.brand else 0

                itemsList
                    .apply {
                        add(
                            SectionHeaderItem(
                                brokerageLabel,
                                R.drawable.ic_grl_oferwall,
                                R.color.section_header_label_text_color,
                                useCustomTint2, true, HomeActions(this@HomeViewModel, 4)
                            )
                        )
                        if (oferwall != null && oferwall.success == true) {
                            // At most two buckets are shown.
                            oferwall.buckets?.take(2)?.forEach {
                                add(OfferwallBucketItem(it))
                            }

                        }
                        // Offerwall data that is missing, has failed or has no buckets shows the
                        // external empty-data text under the brokerage header.
                        if (oferwall == null || oferwall.buckets.isNullOrEmpty() || oferwall.success != true) {
                            itemsList.add(TextItemViewModel(R.string.surveys_emptydata_external_surveys))
                        }
                    }
            }
        }

        // The profile section and everything after it depend on this flag, which defaults to true.
        if (resourceModel.getBooleanResource(R.bool.are_profile_surveys_visible_in_home, true)) {
            val profile_section_title = resourceModel.getMenuLabel(R.string.home_label_profile_survey_invites)


            val profileCustomTint = if (resourceModel.getBooleanResource(R.bool.should_icons_in_main_have_tint, true)) R.color.brand else 0




            itemsList.add(
                SectionHeaderItem(
                    profile_section_title,
                    R.drawable.ic_available_surveys,
                    R.color.section_header_label_text_color,
                    profileCustomTint
                )
            )
            // A confirmed user with a profile lock sees only the lock row with its reward points.
            // Returning here skips profile invites, the satisfaction prompt, on-the-road and audio
            // listening.
            if (authenticationModel.getUser().confirmed_at != null && authenticationModel.getUser().profile_lock != null) {
                val profile_lock_location_title = resourceModel.getMenuLabel(R.string.home_label_profile_lock_survey)
                val lock = authenticationModel.getUser().profile_lock!!
                itemsList.add(
                    ProfileLockItem(
                        profile_lock_location_title,
                        lock.rewardPoints,
                        HomeActions(this@HomeViewModel, 5)
                    )
                )
                return itemsList
            }

            val dashboardProfileSurveysCount =
                authenticationModel.getUser().panel?.dashboardProfileSurveysCount ?: resourceModel.context.resources.getInteger(
                    R.integer.home_survey_invite_column_count)

            // Profile invites follow the same count rule as external ones, and profileArg must be
            // non-null here.
            val displayProfileInvites =
                if (dashboardProfileSurveysCount < 0 || profileArg!!.size < dashboardProfileSurveysCount) profileArg else profileArg.subList(
                    0,
                    dashboardProfileSurveysCount
                )

            displayProfileInvites!!.forEach {
                val survey = it.survey
                // Invites without a survey are skipped. The empty text below appears only when the
                // list itself is empty, not when every invite was skipped.
                if (survey != null) {
                    itemsList.add(
                        SurveyInviteItemViewModel(
                            survey,
                            it,
                            false
                        )
                    )
                }
            }
            if (profileArg!!.isEmpty()) {
                itemsList.add(TextItemViewModel(R.string.surveys_emptydata__profile_surveys))
            }

            // AuthFlowHandler writes this value on a successful password update. A value of 0
            // means it was never set, which keeps the prompt off.
            val updatedSettingsTimeInMillis = sharedPreferences.getLong("loginTimeInMillis", 0)

            val satisfactionItem = if (updatedSettingsTimeInMillis != 0L && resourceModel.getBooleanResource(
                    R.bool.is_satisfaction_dialog_enabled, false)
            ) {
                val timeDiffInMillis = System.currentTimeMillis() - updatedSettingsTimeInMillis
                val doYouLikeAppDialogShownBefore = sharedPreferences.getBoolean("isDoYouLikeAppDialogShown", false)
                val shownAgain = sharedPreferences.getBoolean("shouldDoYouLikeAppDialogBeShownAgain", false)

                "updatedSettingsTimeInMillis: $updatedSettingsTimeInMillis".log()
                "shownAgain: $shownAgain".log()
                "(timeDiffInMillis/1000/60): ${(timeDiffInMillis) / 1000 / 60}".log()
                // For the first showing, the stored shown time is overwritten with now on every
                // build that returns the item on this path.
                if (!doYouLikeAppDialogShownBefore) {

                    // The wait is 3 days from the login time, or 5 minutes on staging: 1000 * 60 *
                    // 60 * 24 * 3 = 259,200,000 ms, which fits in an Int.
                    if (timeDiffInMillis >= if (CoreApplication.IS_STAGING) 1000 * 60 * 5 else 1000 * 60 * 60 * 24 * 3) // 3 days
                    {
                        sharedPreferences.edit().putLong("isDoYouLikeAppDialogShownTimeInMillis", System.currentTimeMillis()).apply()
                        SatisfactionDialogItem(
                            HomeActions(this@HomeViewModel, 1),
                            HomeActions(this@HomeViewModel, 2),
                            resourceModel
                        )
                    } else null
                } else if (shownAgain) {
                    // A repeat showing needs shouldDoYouLikeAppDialogBeShownAgain set and is
                    // measured from the stored shown time.
                    val timeWhenDoYouLikeAppDialogShownBeforeInMillis = sharedPreferences.getLong("isDoYouLikeAppDialogShownTimeInMillis", 0)
                    val timeSinceLastDoYouLikeAppDialogShownInMillis = System.currentTimeMillis() - timeWhenDoYouLikeAppDialogShownBeforeInMillis
                    "(timeSinceLastDoYouLikeAppDialogShownInMillis/1000/60): ${(timeSinceLastDoYouLikeAppDialogShownInMillis) / 1000 / 60}".log()

                    // The Long literals matter here. 31 days is 2,678,400,000 ms, which is above
                    // Int's maximum of 2,147,483,647, so Int math would overflow. Staging uses 30
                    // minutes.
                    if (timeSinceLastDoYouLikeAppDialogShownInMillis >= if (CoreApplication.IS_STAGING) 1000L * 60 * 30 else 1000L * 60 * 60 * 24 * 31) // 31 days
                    {
                        SatisfactionDialogItem(
                            HomeActions(this@HomeViewModel, 1),
                            HomeActions(this@HomeViewModel, 2),
                            resourceModel
                        )
                    } else null
                } else null
            } else null

            satisfactionItem?.let { itemsList.add(it) }

            // On-the-road needs geo_tracking on the panel and the is_on_the_road_enabled flag.
            if ((authenticationModel.getUser().panel?.geo_tracking ?: false) && resourceModel.getBooleanResource(R.bool.is_on_the_road_enabled, true)) {

                // The German logo applies only when its flag is on and the panel code equals DE,
                // ignoring case; a null code never matches. Otherwise the logo-only flag picks the
                // general logo, and without that flag a text header with a fixed title is used.
                val onTheRoadSectionHeader =
                    if (resourceModel.getBooleanResource(R.bool.is_geobuddy_logo_different_for_de, true) && authenticationModel.getUser().panel?.code.equals("DE", ignoreCase = true)) {
                        SectionHeaderLogoItem(R.drawable.ic_geo_buddy_logo_de)
                    } else if (resourceModel.getBooleanResource(R.bool.is_on_the_road_option_only_logo, true)) {
                        SectionHeaderLogoItem(R.drawable.ic_geo_buddy_logo_new)
                    } else {
                        SectionHeaderItem(
                            "V pohybu",
                            R.drawable.ic_geo,
                            R.color.brand,
                            R.color.brand
                        )
                    }

                itemsList.add(onTheRoadSectionHeader)
                if (onTheRoadItem != null) {
                    itemsList.add(onTheRoadItem!!)
                } else {
                    onTheRoadItem = HomeOnTheRoadViewModel()
                    itemsList.add(onTheRoadItem!!)
                }
            }

            // This section is shown only when the panel's audiolisteningEnabled is true, and its
            // header is a logo with no title.
            if (authenticationModel.getUser().panel?.audiolisteningEnabled == true) {
                itemsList.add(
                    SectionHeaderLogoItem(
                        R.drawable.ic_audio_listening_logo_white
                    )
                )
                if (audioListeningItem != null) {
                    itemsList.add(audioListeningItem!!)

                } else {
                    audioListeningItem = AudioListeningViewModel()
                    itemsList.add(audioListeningItem!!)

                }
            }
        }
        return itemsList
    }
}
