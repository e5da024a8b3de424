/*
 * Nests an Error with two messages and a mutable status_code.
 */
package com.fenlevio.core.entity.api

data class ErrorResponse (
    val error: Error
) {
    data class Error (
        val message: String,
        val developerMessage: String,
        var status_code: Int
    )
}
