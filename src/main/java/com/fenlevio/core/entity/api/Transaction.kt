/*
 * Immutable transaction record with points counts and Joda DateTime timestamps.
 */
package com.fenlevio.core.entity.api

import org.joda.time.DateTime


/**
 * Type, product, purchase status, invoice number and delivery time may be null, while every other
 * field is required.
 */
data class Transaction(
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
)
