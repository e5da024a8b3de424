/*
 * Groups five nullable strings: at, male, female, none and other.
 */
package com.fenlevio.core.entity.api

data class SurveyChoice(
    val at: String?,
    val male: String?,
    val female: String?,
    val none: String?,
    val other: String?
)
