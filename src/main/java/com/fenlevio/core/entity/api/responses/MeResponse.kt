/*
 * Pairs a nullable User payload with a nullable error message.
 */
package com.fenlevio.core.entity.api.responses

import com.fenlevio.core.entity.api.User

data class MeResponse(
    val data: User?,
    val error: String?
)
