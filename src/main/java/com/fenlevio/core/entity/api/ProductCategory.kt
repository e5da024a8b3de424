/*
 * Describes one product category within a panel, ordered by sequence, with raw-string timestamps.
 */
package com.fenlevio.core.entity.api

data class ProductCategory(
    val id: Int,
    val panel_id: Int,
    val name: String,
    val title: String,
    val description: String?,
    val sequence: Int,
    val created_at: String,
    val updated_at: String
)
