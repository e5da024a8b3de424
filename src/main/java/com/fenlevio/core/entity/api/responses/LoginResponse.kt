package com.fenlevio.core.entity.api.responses

/**
 * The "data" of a successful authenticate call: the session token.
 */
data class LoginResponse(val token: String)
