/*
 * Maps an API survey into a domain Survey, passing most scalar fields straight through as nullable
 * values. The secondary constructor converts each page with SurveyPage's constructor and the type
 * with SurveyType's. It hands the screenout action list over as the same reference.
 */
package com.fenlevio.core.entity.domain

import com.fenlevio.core.entity.api.Survey as ApiSurvey

/**
 * Property names keep the API's snake_case spelling. Only uuid is non-null, and every other
 * property may be null, including hidden, so callers decide what a null flag means.
 * screenout_actions holds untyped maps whose values are Any.
 */
data class Survey(
        val uuid: String,
        val title: String?,
        val name: String?,
        val survey_type_id: Int?,
        val points_for_complete: Int?,
        val points_for_overquota:Int?,
        val points_for_screenout: Int?,
        val pages: List<SurveyPage>?,
        val type: SurveyType?,
        val screenout_heading: String?,
        val screenout_text: String?,
        val screenout_expression: String?,
        val screenout_actions: List<Map<String, Any>>?,
        val hidden: Boolean?
) {
    /**
     * A null API uuid becomes "", so uuid may be empty. Null pages stay null rather than becoming
     * an empty list.
     */
    constructor(apiSurvey: ApiSurvey) : this(
            uuid = apiSurvey.uuid ?: "",
            title = apiSurvey.title,
            name = apiSurvey.name,
            survey_type_id = apiSurvey.survey_type_id,
            points_for_complete = apiSurvey.points_for_complete,
            points_for_overquota = apiSurvey.points_for_overquota,
            points_for_screenout = apiSurvey.points_for_screenout,
            pages = apiSurvey.pages?.let { it.map { SurveyPage(it) } },
            type = apiSurvey.type?.let { SurveyType(it) },
            screenout_heading = apiSurvey.screenout_heading,
            screenout_text = apiSurvey.screenout_text,
            screenout_expression = apiSurvey.screenout_expression,
            hidden = apiSurvey.hidden,
            screenout_actions = apiSurvey.screenout_actions
    )
}
