/*
 * Carries a SurveyInvite and an ErrorResponse, both nullable, so callers must null-check each.
 */
package com.fenlevio.core.entity.api.datawrapper

import com.fenlevio.core.entity.api.SurveyInvite
import com.fenlevio.core.entity.api.responses.ErrorResponse

data class SurveySubmitResponseData(
    val data: SurveyInvite?,
    val error: ErrorResponse?,
)
