/*
 * Groups survey questions into one named page, ordered by sequence.
 */
package com.fenlevio.core.entity.api

data class ProfileQuestion(
    val name: String,
    val title: String,
    val sequence: Int,
    val questions: List<SurveyQuestion>
)
