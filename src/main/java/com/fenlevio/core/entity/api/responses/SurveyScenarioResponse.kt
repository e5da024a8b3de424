/*
 * Describes a survey scenario, with nullable identifiers and nullable point values for complete,
 * overquota and screenout outcomes alongside a non-null list of pages.
 */
package com.fenlevio.core.entity.api.responses

import com.fenlevio.core.entity.api.SurveyPage

data class SurveyScenarioResponse(
        val uuid: String?,
        val title: String?,
        val survey_type_id: Int?,
        val points_for_complete: Int?,
        val points_for_overquota: Int?,
        val points_for_screenout: Int?,
        val pages: List<SurveyPage>
)
