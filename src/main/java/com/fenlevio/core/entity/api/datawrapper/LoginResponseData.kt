/*
 * Carries a nullable login response and a nullable error, so callers must null-check both.
 */
package com.fenlevio.core.entity.api.datawrapper

import com.fenlevio.core.entity.api.responses.ErrorResponse
import com.fenlevio.core.entity.api.responses.LoginResponse

data class LoginResponseData (val data: LoginResponse?, val error: ErrorResponse?)
