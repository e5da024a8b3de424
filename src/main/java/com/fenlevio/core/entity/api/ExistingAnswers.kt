/*
 * Pairs answers keyed by string with per-key maps of string comments.
 */
package com.fenlevio.core.entity.api

data class ExistingAnswers (
    val answers: Map<String, Any>,
    val comments: Map<String, Map<String, String>>
)
