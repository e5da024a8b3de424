/*
 * Shared success payload in which message and token default to null when not supplied, so only
 * success must be given.
 */
package com.fenlevio.core.entity.api.responses

data class SuccessResponse(
        val success: Boolean,
        val message: String? = null,
        val token: String? = null
)
