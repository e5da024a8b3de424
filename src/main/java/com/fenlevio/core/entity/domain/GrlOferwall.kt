/*
 * Domain view of an offerwall reply, unwrapped from the API object's data field, with each survey
 * copied into a Bucket.
 */
package com.fenlevio.core.entity.domain

data class GrlOferwall (
    val success: Boolean,
    val oferwall_id: String?,
    val buckets: List<Bucket>?
) {
    data class Bucket (
        val id: String,
        val topic: String,
        val eligibility: String,
        val loi: Int,
        val payout: Int,
        val uri: String,
        val brokerCode: String?,
        val source: String?
    )

    constructor(grlOferwall: com.fenlevio.core.entity.api.GrlOferwall) : this(
        grlOferwall.data.success,
        grlOferwall.data.offerwall_id,
        grlOferwall.data.surveys?.map {
            Bucket(
                it.id,
                it.topic,
                it.eligibility,
                it.loi,
                it.payout,
                it.uri,
                it.broker_code,
                it.source
            )
        }
    )
}
