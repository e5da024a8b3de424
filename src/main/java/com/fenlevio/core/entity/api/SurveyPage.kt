/*
 * Holds one survey page and its questions; title and visibility may be null.
 */
package com.fenlevio.core.entity.api

data class SurveyPage(
    val name: String,
    val title: String?,
    val sequence: Int,
    val questions: List<SurveyQuestion>,
    val visible: Boolean?
)
