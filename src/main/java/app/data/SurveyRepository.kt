package app.data

import com.fenlevio.core.api.services.TalkOnlineService
import com.fenlevio.core.entity.api.datawrapper.SurveySubmitResponseData
import com.fenlevio.core.entity.api.requests.SurveySubmitRequest
import com.fenlevio.core.entity.api.responses.SurveyScenarioResponse
import core.CoreApplication
import io.reactivex.Observable

/**
 * Survey scenarios and profile-survey answers on the backend. Callers that need another endpoint
 * use service directly.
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
}
