/*
 * Carries a username for a password reset; langcode may be null.
 */
package com.fenlevio.core.entity.api.requests

data class PasswordResetUsernameRequest(val username: String, val langcode: String?)
