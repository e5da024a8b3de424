/*
 * Holds one survey invite from an API response: title, URLs, interview length and points, all
 * nullable.
 */
package com.fenlevio.core.entity.api.responses

data class AlvatixSurveyInvite(
    val title: String?,
    val participation_url: String?,
    val length_of_interview: Int?,
    val points_for_complete:Int?,
    val web_survey_url:String?
)
