/*
 * Sends a recruit email through the service with the client UUID, putting the message into the
 * request's text field. The response is mapped through a FunctionAdapter paired with an
 * ApiResponseMapper.
 */
package app.data

import app.survey.ResponseMapper as ApiResponseMapper
import app.survey.FunctionAdapter
import com.fenlevio.core.api.services.TalkOnlineService
import com.fenlevio.core.entity.api.requests.SendRecruitEmailRequest
import core.CoreApplication

class RecruitRepository(
    val service: TalkOnlineService
) {
    fun sendRecruitEmail(email: String, message: String)
    = service.sendRecruitEmail(CoreApplication.CLIENT_UUID, SendRecruitEmailRequest(
        email = email,
        text = message
    )).map(FunctionAdapter(27, ApiResponseMapper(27)))
}
