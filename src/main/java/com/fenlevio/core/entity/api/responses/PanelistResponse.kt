/*
 * Models a nested JSON reply, data to answersShort to data to verto_enabled, with each key bound
 * through a Moshi @Json name.
 */
package com.fenlevio.core.entity.api.responses

import com.squareup.moshi.Json

class PanelistResponse(
    @Json(name = "data") val data: Data
) {
    data class Data(
        @Json(name = "answersShort") val answersShort: AnswersShort
    ) {
        data class AnswersShort(
            @Json(name = "data") val data: VertoData
        ) {
            data class VertoData(
                @Json(name = "verto_enabled") val vertoEnabled: String
            ) {
                /**
                 * Only the exact strings "1" and "true" count as enabled; any other value, such as
                 * "0" or "TRUE", gives false.
                 */
                fun isVertoEnabled(): Boolean {
                    return vertoEnabled == "1" || vertoEnabled == "true"
                }

                override fun toString(): String = "Data(vertoEnabled=$vertoEnabled)"
            }
        }
    }
}
