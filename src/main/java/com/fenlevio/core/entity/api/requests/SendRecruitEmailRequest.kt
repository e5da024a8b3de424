/*
 * Pairs an email address with message text, both required non-null strings.
 */
package com.fenlevio.core.entity.api.requests

data class SendRecruitEmailRequest(
    val email: String,
    val text: String
)
