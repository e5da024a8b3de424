/*
 * Describes an API error with a message, a status code and optional error lists.
 */
package com.fenlevio.core.entity.api.responses

import androidx.annotation.Keep

@Keep
data class ErrorResponse(val message: String, val status_code: Int, val errors: Map<String, List<String>>?)
