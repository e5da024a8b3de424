/*
 * Carries the result of a recruit-email request in the same shape, with a nullable success payload
 * and a nullable error.
 */
package com.fenlevio.core.entity.api.responses

data class SendRecruitEmailResponse(
        val data: SuccessResponse?,
        val error: ErrorResponse?
)
