/*
 * Holds one panel's settings as read-only values: its identifiers, locale and timezone, default
 * registration survey references, feature flags and dashboard survey counts, with locale,
 * questions and survey nested in wrapper types.
 */
package com.fenlevio.core.entity.api

import com.fenlevio.core.entity.api.datawrapper.LocaleData
import com.fenlevio.core.entity.api.datawrapper.QuestionsData
import com.fenlevio.core.entity.api.datawrapper.SurveyData

/**
 * Being a data class, equality, hashing, copy and toString cover every constructor property;
 * nullable ones may be absent, and timestamps stay unparsed strings.
 */
data class Panel (

    val id: Int,
    val code: String,
    val name: String,
    val public_country_name: String?,
    val url: String,
    val description: String,
    val timezone: String,
    val country_code: String,
    val locale_id: Int,
    val default_registration_survey_id: Int?,
    val default_registration_survey_uuid: String?,
    val default_registration_survey_url: String?,
    val geo_tracking: Boolean?,
    val created_at: String,
    val updated_at: String,
    val locale: LocaleData?,
    val questions: QuestionsData?,
    val default_registration_survey: SurveyData?,
    val audio_listening: Boolean?,
    val friend_invitations_enabled: Boolean?,
    val fluzo_api_key: String?,
    val grl_status: Boolean?,
    val brokerage_status: Boolean?,
    val quality_statuses: List<String>?,
    val dashboard_profile_surveys_count: Int?,
    val dashboard_external_surveys_count: Int?

)
