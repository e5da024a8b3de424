package com.fenlevio.core.entity.api

/**
 * Survey type as the API sends it; domain.SurveyType copies its code and name.
 */
data class SurveyType(
    val code: String,
    val name: String
)
