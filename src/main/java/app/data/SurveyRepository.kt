package app.data

import com.fenlevio.core.api.services.TalkOnlineService
import com.fenlevio.core.entity.api.datawrapper.SurveySubmitResponseData
import com.fenlevio.core.entity.api.requests.SurveySubmitRequest
import com.fenlevio.core.entity.api.responses.SurveyInvitesResponse
import com.fenlevio.core.entity.api.responses.SurveyScenarioResponse
import com.fenlevio.core.entity.domain.SurveyInvite
import core.CoreApplication
import io.reactivex.Observable

/**
 * Surveys on the backend: scenarios and profile-survey answers, and the member's survey invites (the profile
 * surveys, every page, and the external surveys from the panel's own route or, for panels on the panel-one
 * platform, from that route). Callers that need another endpoint use service directly.
 */
open class SurveyRepository(val service: TalkOnlineService) {

    /** The scenario of a survey with its pages, unwrapped from "data". */
    fun getSurvey(surveyUuid: String): Observable<SurveyScenarioResponse> =
        service.showSurveyScenario(CoreApplication.CLIENT_UUID, surveyUuid).map { it.data }

    /**
     * Submits a profile survey invite; the response carries the next invite (with its survey)
     * when the panel chains one.
     */
    fun saveAnswers(
        inviteUuid: String,
        answers: Map<String, Any>,
        comments: Map<String, Map<String, Any>>
    ): Observable<SurveySubmitResponseData> {
        @Suppress("UNCHECKED_CAST")
        val request = SurveySubmitRequest(answers, comments as Map<String, Map<String, String>>)
        return service.submitProfileSurvey(CoreApplication.CLIENT_UUID, inviteUuid, "survey", request)
    }

    /** The open profile survey invites from [page] on; later pages are fetched until the last one. */
    @Suppress("UNCHECKED_CAST")
    fun fetchProfileSurveyInvites(page: Int = 1): Observable<List<SurveyInvite>> =
        service.profileSurveyInvites(CoreApplication.CLIENT_UUID, "survey", "android", page).flatMap { response ->
            val invites = ResponseMapper(5).invoke(response) as List<SurveyInvite>
            val pagination = response.meta?.pagination
            if (pagination == null || pagination.current_page >= pagination.total_pages) {
                Observable.just(invites)
            } else {
                fetchProfileSurveyInvites(pagination.current_page + 1).map { invites + it }
            }
        }

    @Suppress("UNCHECKED_CAST")
    fun fetchExternalSurveyInvites(
        isPanelOne: Boolean,
        device: String,
        displayHeight: Int,
        displayWidth: Int,
        userAgent: String
    ): Observable<List<SurveyInvite>> {
        val invites: Observable<SurveyInvitesResponse> = if (isPanelOne) {
            service.externalServeyInvitesAlvatix(CoreApplication.CLIENT_UUID, device, "android", displayHeight, displayWidth, userAgent)
        } else {
            service.externalServeyInvites(CoreApplication.CLIENT_UUID, "survey", "android")
        }
        return invites.map { ResponseMapper(6).invoke(it) as List<SurveyInvite> }
    }
}
