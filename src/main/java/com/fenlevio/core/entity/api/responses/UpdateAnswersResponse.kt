/*
 * Wraps a non-null SuccessResponse that reports the outcome of updating answers.
 */
package com.fenlevio.core.entity.api.responses

data class UpdateAnswersResponse(
        val data: SuccessResponse
)
