/*
 * Holds one survey's metadata, pages, type, point values and screenout settings; every field is
 * nullable, so readers must handle absent values.
 */
package com.fenlevio.core.entity.api

data class Survey(
    val uuid: String?,
    val title: String?,
    val name: String?,
    val survey_type_id: Int?,
    val points_for_complete: Int?,
    val points_for_overquota: Int?,
    val points_for_screenout: Int?,
    val pages: List<SurveyPage>?,
    val type: SurveyType?,
    val screenout_heading: String?,
    val screenout_text: String?,
    val screenout_expression: String?,
    val screenout_actions: List<Map<String, Any>>?,
    val hidden: Boolean?
)
