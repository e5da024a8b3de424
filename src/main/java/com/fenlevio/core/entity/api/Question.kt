/*
 * An immutable record for one question: its ids, code, text fields, category and client ids, and
 * timestamps stored as strings.
 */
package com.fenlevio.core.entity.api

data class Question(
        val id: Int,
        val code: String,
        val name: String,
        val description: String,
        val type: String,
        val question_category_id: Int,
        val client_id: Int,
        val identifiable_information: Int,
        val created_at: String,
        val updated_at: String
)
