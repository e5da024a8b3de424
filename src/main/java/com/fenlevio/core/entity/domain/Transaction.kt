/*
 * Holds one points transaction as an immutable domain value and builds it from the matching API
 * entity by copying every field across unchanged. Being a data class, its equality, hashing and
 * copy cover all fifteen properties.
 */
package com.fenlevio.core.entity.domain

import org.joda.time.DateTime


data class Transaction (
        val id: Int,
        val panelist_id: Int,
        val panel_id: Int,
        val booked_on: DateTime,
        val description: String,
        val type: String?,
        val points: Int,
        val points_spent: Int,
        val points_expired: Int,
        val product_id: Int?,
        val purchase_status: String?,
        val invoice_number: String?,
        val delivered_at: DateTime?,
        val created_at: DateTime,
        val updated_at: DateTime
) {

    /**
     * Copies each API field in order into the primary constructor, so both classes must keep
     * matching types and nullability. The five nullable fields pass null through as is.
     */
    constructor (apiTransaction: com.fenlevio.core.entity.api.Transaction) : this (
            apiTransaction.id,
            apiTransaction.panelist_id,
            apiTransaction.panel_id,
            apiTransaction.booked_on,
            apiTransaction.description,
            apiTransaction.type,
            apiTransaction.points,
            apiTransaction.points_spent,
            apiTransaction.points_expired,
            apiTransaction.product_id,
            apiTransaction.purchase_status,
            apiTransaction.invoice_number,
            apiTransaction.delivered_at,
            apiTransaction.created_at,
            apiTransaction.updated_at
    )
}
