/*
 * Fetches the offerwall for a panelist and install token, always sending the platform "android".
 * The response is then mapped through a FunctionAdapter.
 */
package app.data

import app.survey.ResponseMapper as ApiResponseMapper
import app.survey.FunctionAdapter
import com.fenlevio.core.api.services.TalkOnlineService
import core.CoreApplication

class OfferwallRepository(val service: TalkOnlineService) {
    fun fetchOfferwall(panelistUuid: String, installToken: String?) = service.grlOferwall(CoreApplication.CLIENT_UUID, panelistUuid, installToken, "android").map(FunctionAdapter(28, ApiResponseMapper(28)))
}
