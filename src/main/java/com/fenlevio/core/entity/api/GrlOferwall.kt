/*
 * Wraps Data holding a success flag, an optional offerwall_id and an optional list of Bucket
 * entries.
 */
package com.fenlevio.core.entity.api

data class GrlOferwall(val data: Data) {
    data class Data(
        val success: Boolean,
        val offerwall_id: String?,
        val surveys: List<Bucket>?
    ) {
        /**
         * Only broker_code and source may be null here.
         */
        data class Bucket(
            val id: String,
            val topic: String,
            val eligibility: String,
            val loi: Int,
            val payout: Int,
            val uri: String,
            val broker_code: String?,
            val source: String?
        )
    }
}
