/*
 * Models the client configuration under a data property; each config field is nullable and
 * defaults to null.
 */
package com.fenlevio.core.entity.api.responses

import androidx.annotation.Keep

@Keep
data class ClientConfigResponse(val data: ClientConfig) {
    @Keep
    data class ClientConfig(
        val name: String? = null,
        val uuid: String? = null,
        val authentication_providers: List<String>? = null,
        val authentication_methods: List<String>? = null
    )
}
