/*
 * Loads and publishes survey invites for SurveyInvitesViewModel, dispatching on the id. Case 0
 * turns a User into one Observable that zips profile invites, external invites and offerwalls into
 * a Triple, with external invites placed first. Case 1 consumes that Triple and the default case
 * handles a Throwable. Case 0 returns the Observable; the other cases return Unit.
 */
package app.survey

import android.content.res.Resources
import app.panel.sync.OfferwallMapper
import app.viewmodel.publish
import com.alvatix.isay.R
import com.fenlevio.core.entity.domain.GrlOferwall
import com.fenlevio.core.entity.domain.SurveyInvite
import com.fenlevio.core.entity.domain.User
import io.reactivex.Observable
import io.reactivex.functions.Function3
import java.net.UnknownHostException
import java.util.ArrayList

class SurveyListLoader(val `this`: SurveyInvitesViewModel, val `$id`: Int) : (Any?) -> Any? {

    override fun invoke(p: Any?): Any? {
        when (`$id`) {
            0 -> with(`this`) {
                p as User
                val injectionList = listOf<Nothing>()
                // zip emits only once all three sources have emitted. The offerwall source falls
                // back to an empty list on error, but an error from either invite source fails the
                // whole zip.
                return Observable.zip<List<SurveyInvite>, List<SurveyInvite>, List<GrlOferwall>, Triple<List<SurveyInvite>, List<SurveyInvite>, List<GrlOferwall>>>(
                        surveyModel.fetchProfileSurveyInvites(),
                        p.recruitmentProps?.status?.let {
                            // External invites are fetched only when the recruitment status
                            // reports surveys available; a missing status or a false flag gives an
                            // empty list.
                            if (it.surveysAvailable) {
                                // Passes the is_alvatix flag, a device class from is_tablet
                                // (default false, so "mobile"), the system display height and
                                // width in pixels, and the user agent.
                                surveyModel.fetchExternalSurveyInvites(resourceModel.getBooleanResource(R.bool.is_alvatix, true),
                                        if (resourceModel.getBooleanResource(R.bool.is_tablet, false)) "tablet" else "mobile", Resources.getSystem().displayMetrics.heightPixels, Resources.getSystem().displayMetrics.widthPixels, resourceModel.userAgent)
                            } else {
                                Observable.just<List<SurveyInvite>>(injectionList)
                            }
                        } ?: Observable.just<List<SurveyInvite>>(injectionList),
                        if (authenticationModel.cachedPanel?.brokerageStatus == true) {
                            // Offerwalls also need a cached panel whose brokerageStatus is true; a
                            // null panel counts as false.
                            p.recruitmentProps?.status?.let {
                                if (it.surveysAvailable) {
                                    val device = if (resourceModel.getBooleanResource(R.bool.is_tablet, false)) "tablet" else "mobile"
                                    // Each offerwall is mapped to a list through OfferwallMapper,
                                    // and case 1 uses only the first entry.
                                    offerwallModel.fetchOfferwall(p.uuid, device)
                                            .map<List<GrlOferwall>> { OfferwallMapper.map(it as GrlOferwall) }
                                            .onErrorResumeNext(Observable.just<List<GrlOferwall>>(injectionList))
                                } else {
                                    Observable.just<List<GrlOferwall>>(injectionList)
                                }
                            } ?: Observable.just<List<GrlOferwall>>(injectionList)
                        } else {
                            Observable.just<List<GrlOferwall>>(injectionList)
                        },
                        Function3 { profileInvites, externalInvites, offerwalls -> Triple(externalInvites, profileInvites, offerwalls) }
                )
            }
            1 -> with(`this`) {
                p as Triple<List<SurveyInvite>, List<SurveyInvite>, List<GrlOferwall>>
                loading.set(false)
                // Under the filter, an invite at 40 percent with hidden false is kept, one at 100
                // percent is dropped unless is_expired is true, and a null hidden flag also drops
                // it unless it is expired.
                entries.publish(buildItems(
                        Pair(p.first, p.second.filter {
                            // Unfinished visible surveys, and expired ones
                            (it.completed_percent != 100 && it.survey?.hidden == false) || it.is_expired == true
                        }),
                        p.third.firstOrNull()
                ))
            }
            else -> with(`this`) {
                p as Throwable
                loading.set(false)
                p.printStackTrace()
                // Only a failure caused by UnknownHostException publishes empty lists. Other
                // errors leave the current entries as they are, with loading already cleared.
                if (p.cause is UnknownHostException) {
                    entries.publish(buildItems(
                            Pair(ArrayList(), ArrayList()),
                            null
                    ))
                }
            }

        }
        return Unit
    }
}
