/*
 * Immutable locale record; only code_iso639_1 may be null, and every other property is required.
 */
package com.fenlevio.core.entity.api

data class Locale(
    val id: Int,
    val code: String,
    val name: String,
    val description: String,
    val client_id: Int,
    val created_at: String,
    val updated_at: String,
    val code_iso639_1: String?
)
