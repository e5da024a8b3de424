/*
 * Pairs a token with a password, both required non-null strings.
 */
package com.fenlevio.core.entity.api.requests

data class UpdatePasswordRequest(val token: String, val password: String)
