/*
 * A callback whose job is picked by kind, and each branch works on the owning HomeViewModel. Kind
 * 0 opens a feedback dialog, kind 1 turns a User into a zipped Observable of three invite sources,
 * and kind 2 takes a Triple of results, filters the profile invites, stores them and publishes the
 * rows. Any other kind treats the input as an error. Each branch casts its input without a check,
 * so input of the wrong type throws ClassCastException.
 */
package app.survey

import android.content.res.Resources
import app.viewmodel.publish
import app.flow.CallbackFunction
import app.testing.IdlingCounter
import app.ui.BaseActivity
import app.action.ActionPerformer
import com.alvatix.isay.R
import com.fenlevio.core.entity.DialogConfiguration
import com.fenlevio.core.entity.domain.GrlOferwall
import com.fenlevio.core.entity.domain.Survey
import com.fenlevio.core.entity.domain.SurveyInvite
import com.fenlevio.core.entity.domain.User
import io.reactivex.Observable
import java.net.UnknownHostException

class HomeDataHandler(val owner: HomeViewModel, val kind: Int) : (Any?) -> Any? {

    override fun invoke(input: Any?): Any? {
        when (kind) {
            0 -> {
                val viewModel = owner
                val performer = input as ActionPerformer
                val configuration = DialogConfiguration()
                configuration.layoutResId = R.layout.layout_dialog
                configuration.title = viewModel.resourceModel.string(R.string.home_user_satisfaction_declined_popup)
                configuration.posBtnText = viewModel.resourceModel.string(R.string.home_user_satisfaction_leave_feedback)
                configuration.posBtnAction = SecurityCheckTask(0, viewModel, performer)
                configuration.negBtnText = viewModel.resourceModel.string(R.string.home_user_satisfaction_another_day)
                configuration.negBtnAction = HomeActions(viewModel, 3)
                configuration.dismissable = true
                (performer as BaseActivity).showConfiguredDialog(configuration)
                return Unit
            }
            1 -> {
                val viewModel = owner
                val user = input as User
                val empty = emptyList<Any>()
                val surveysObservable = viewModel.surveyModel.fetchProfileSurveyInvites()
                val recruitmentProps = user.recruitmentProps
                // This starts as "mobile" and is changed only in the offerwall branch. The
                // external-invite branch works out its own device string.
                var deviceType = "mobile"
                val challengesObservable: Observable<*>
                // External invites are fetched only when the recruitment status says surveys are
                // available. Otherwise a single empty list stands in, so the zip below can still
                // emit.
                if (recruitmentProps != null) {
                    val status = recruitmentProps.status
                    if (status != null && status.surveysAvailable) {
                        val surveyModel = viewModel.surveyModel
                        val isAlvatix = viewModel.resourceModel.bool(R.bool.is_alvatix, true)
                        val device = if (viewModel.resourceModel.bool(R.bool.is_tablet, false)) "tablet" else "mobile"
                        viewModel.resourceModel
                        // Height and width in pixels come from the display metrics of the system
                        // Resources.
                        val height = Resources.getSystem().getDisplayMetrics().heightPixels
                        viewModel.resourceModel
                        challengesObservable = surveyModel.fetchExternalSurveyInvites(
                            isAlvatix,
                            device,
                            height,
                            Resources.getSystem().getDisplayMetrics().widthPixels,
                            viewModel.resourceModel.userAgent
                        )
                    } else {
                        challengesObservable = Observable.just(empty)
                    }
                } else {
                    challengesObservable = Observable.just(empty)
                }
                val panel = viewModel.authenticationModel.getCachedPanel()
                val offerwallObservable: Observable<*>
                // The offerwall needs both the cached panel's brokerageStatus and available
                // surveys. Its fetch errors are swapped for an empty list, so an offerwall failure
                // does not fail the zip. The other two sources have no such fallback, so their
                // errors reach the subscriber's error path.
                if (panel != null && panel.brokerageStatus) {
                    val userRecruitmentProps = user.recruitmentProps
                    if (userRecruitmentProps != null) {
                        val status = userRecruitmentProps.status
                        if (status != null && status.surveysAvailable) {
                            if (viewModel.resourceModel.bool(R.bool.is_tablet, false)) {
                                deviceType = "tablet"
                            }
                            val offersObservable = viewModel.offerwallModel.fetchOfferwall(user.uuid, deviceType)
                            val mapper = CallbackFunction(14)
                            offerwallObservable = offersObservable.map { FunctionAdapter(0, mapper).apply(it!!) }
                                .onErrorResumeNext(Observable.just(empty))
                        } else {
                            offerwallObservable = Observable.just(empty)
                        }
                    } else {
                        offerwallObservable = Observable.just(empty)
                    }
                } else {
                    offerwallObservable = Observable.just(empty)
                }
                val combiner = InvitesCombiner(0)
                // zip emits once each source has given a value. With the single-value fallbacks
                // that means at most one emission.
                return Observable.zip(
                    surveysObservable,
                    challengesObservable as Observable<List<*>>,
                    offerwallObservable as Observable<List<*>>,
                    io.reactivex.functions.Function3(combiner::invoke)
                )
            }
            2 -> {
                val viewModel = owner
                val result = input as Triple<*, *, *>
                IdlingCounter.decrement()
                viewModel.loading.set(false)
                val first = result.first
                // External invites are stored unfiltered.
                viewModel.externalInvites = first as List<SurveyInvite>
                val second = result.second
                val iterable = second as Iterable<*>
                val list = ArrayList<SurveyInvite>()
                // Examples of the filter: a visible survey at 40% is kept, 100% and not expired is
                // dropped, 100% and expired is kept, and a hidden survey at 40% that is not
                // expired is dropped. A null completed_percent counts as unfinished.
                for (element in iterable) {
                    val invite = element as SurveyInvite
                    val completedPercent = invite.completed_percent
                    // Kept when the invite is unfinished and visible, or when it has expired
                    var keep = 1
                    // A do-while(false) block is used only so that break can skip the expiry
                    // check.
                    outer@ do {
                        if (completedPercent == null || completedPercent.toInt() != 100) {
                            val survey: Survey? = invite.survey
                            if (survey != null && survey.hidden == false) {
                                break@outer
                            }
                        }
                        if (invite.is_expired != true) {
                            keep = 0
                        }
                    } while (false)

                    if (keep != 0) {
                        list.add(invite)
                    }
                }
                viewModel.profileInvites = list
                val third = result.third
                // Only the first offerwall entry is used. An empty list gives null.
                val oferwall = (third as List<*>).firstOrNull() as GrlOferwall?
                viewModel.grlOfferwall = oferwall
                // isLoaded is set before the rows are published.
                viewModel.isLoaded = true
                viewModel.entries.publish(viewModel.buildItems(Pair(viewModel.externalInvites, viewModel.profileInvites), oferwall))
                return Unit
            }
            else -> {
                // Loading always ends here. State is reset to empty lists, and an empty screen is
                // published, only when the error's direct cause is UnknownHostException. Other
                // errors leave the earlier invites and rows in place.
                val viewModel = owner
                val error = input as Throwable
                viewModel.loading.set(false)
                error.printStackTrace()
                if (error.cause is UnknownHostException) {
                    viewModel.externalInvites = emptyList()
                    viewModel.profileInvites = emptyList()
                    viewModel.grlOfferwall = null
                    viewModel.entries.publish(viewModel.buildItems(Pair(ArrayList<SurveyInvite>(), ArrayList<SurveyInvite>()), null))
                }
                return Unit
            }
        }
    }
}
