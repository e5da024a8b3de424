/*
 * Holds standard JWT claims: subject, issuer, issued-at, expiry and not-before times, and token
 * ID.
 */
package com.fenlevio.core.entity.domain

data class JWTToken (
    val sub: Long,
    val iss: String,
    val iat: Long,
    val exp: Long,
    val nbf: Long,
    val jti: String
)
