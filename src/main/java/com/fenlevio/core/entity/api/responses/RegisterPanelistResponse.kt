/*
 * Holds an untyped nullable data payload plus a nullable ErrorResponse.
 */
package com.fenlevio.core.entity.api.responses

data class RegisterPanelistResponse(
    val data: Any?,
    val error: ErrorResponse?
)
