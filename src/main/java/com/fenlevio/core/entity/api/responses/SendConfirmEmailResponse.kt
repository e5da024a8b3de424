/*
 * Carries the result of a confirm-email request as a nullable success payload and a nullable
 * error, so callers must check both.
 */
package com.fenlevio.core.entity.api.responses

data class SendConfirmEmailResponse(
        val data: SuccessResponse?,
        val error: ErrorResponse?
)
