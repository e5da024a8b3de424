package com.fenlevio.core.entity.api.responses

/**
 * GET token answers with a fresh token under "data".
 */
data class RefreshedAuthTokenResponse(val data: LoginResponse?, val error: ErrorResponse?)
