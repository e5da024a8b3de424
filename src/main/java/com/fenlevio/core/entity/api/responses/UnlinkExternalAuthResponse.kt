/*
 * Holds the result of unlinking an external auth, whose nested Data carries only a success flag.
 */
package com.fenlevio.core.entity.api.responses

data class UnlinkExternalAuthResponse(
        val data: Data
) {
    data class Data(
            val success: Boolean
    )
}
