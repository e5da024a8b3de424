/*
 * Carries a password-reset verification code and its token, both non-null strings.
 */
package com.fenlevio.core.entity.api.requests

data class PasswordResetCodeVerificationRequest(val verification_code_token: String, val verification_code: String)
