/*
 * Names a provider and a provider panelist id to unlink; the password may be null.
 */
package com.fenlevio.core.entity.api.requests

data class UnlinkExternalAuthRequestBody(
    val provider: String,
    val provider_panelist_id: String,
    val password: String?
)
