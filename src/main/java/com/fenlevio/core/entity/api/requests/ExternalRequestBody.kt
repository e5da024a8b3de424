/*
 * Request body that pairs a provider name and its tokens with device metadata and an optional
 * panel id.
 */
package com.fenlevio.core.entity.api.requests

import core.CoreApplication

data class ExternalRequestBody(
    val provider: String,
    val data: Data,
    val meta: Meta = Meta(),
    val panel_id: Int?
){
    data class Data(
        val id_token: String,
        val access_token: String,
        val refresh_token: String?,
    )
    data class Meta(
        val device: String = "mobile",
        val medium: String = "android",
        val kochava_device_id: String? = CoreApplication.trackingManager?.let {
            it.deviceIdString
        }
    )
}
