/*
 * Wraps a success flag with an optional message and code_token, both defaulting to null.
 */
package com.fenlevio.core.entity.api.responses

data class PasswordResetResponse(
    val data: SuccessResponse
) {
    data class SuccessResponse(
        val success: Boolean,
        val message: String? = null,
        val code_token: String? = null
    )
}
