/*
 * Password-update reply carrying either a success flag with a token, or an error.
 */
package com.fenlevio.core.entity.api.responses

data class UpdatePasswordResponse (
    val data: Data?,
    val error: ErrorResponse?
) {
    data class Data (
        val success: Boolean,
        val token: String
    )
}
