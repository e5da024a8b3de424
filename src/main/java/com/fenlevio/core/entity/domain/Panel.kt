/*
 * Holds an immutable domain record of a panel's settings and can build one from the API panel
 * model. The secondary constructor turns nullable API fields into defaults so that most domain
 * fields are non-null, and it takes the locale from the nested wrapper's data.
 */
package com.fenlevio.core.entity.domain

import com.fenlevio.core.entity.api.Locale

/**
 * As a data class, equality and copy() compare and copy every listed field; only brokerageStatus
 * may be left out when calling this constructor directly, and it then defaults to false.
 */
data class Panel(
    val id: Int,
    val code: String,
    val name: String,
    val public_country_name: String,
    val url: String,
    val description: String,
    val timezone: String,
    val countryCode: String,
    val localeId: Int,
    val defaultRegistrationSurveyId: Int,
    val defaultRegistrationSurveyUuid: String,
    val defaultRegistrationSurveyUrl: String?,
    val geo_tracking: Boolean,
    val createdAt: String,
    val updatedAt: String,
    val locale: Locale?,
    val audiolisteningEnabled: Boolean?,
    val friendInvitationsEnabled: Boolean,
    val fluzoApiKey: String?,
    val grlStatus: Boolean,
    val brokerageStatus: Boolean = false,
    val quality_statuses: List<String>,
    val dashboardProfileSurveysCount: Int,
    val dashboardExternalSurveysCount: Int,
) {
    /**
     * Null API values become "" for text, 0 for the survey id, false for flags, an empty list and
     * 2 for both dashboard counts, so a null profile count gives 2. The registration survey URL
     * also becomes "" rather than null. Audio listening and fluzoApiKey pass through unchanged and
     * may stay null.
     */
    constructor(apiPanel: com.fenlevio.core.entity.api.Panel) : this(
        id = apiPanel.id,
        code = apiPanel.code,
        name = apiPanel.name,
        public_country_name = apiPanel.public_country_name ?: "",
        url = apiPanel.url,
        description = apiPanel.description,
        timezone = apiPanel.timezone,
        countryCode = apiPanel.country_code,
        localeId = apiPanel.locale_id,
        defaultRegistrationSurveyId = apiPanel.default_registration_survey_id ?: 0,
        defaultRegistrationSurveyUuid = apiPanel.default_registration_survey_uuid ?: "",
        defaultRegistrationSurveyUrl = apiPanel.default_registration_survey_url ?: "",
        geo_tracking = apiPanel.geo_tracking ?: false,
        createdAt = apiPanel.created_at,
        updatedAt = apiPanel.updated_at,
        locale = apiPanel.locale?.data,
        audiolisteningEnabled = apiPanel.audio_listening,
        friendInvitationsEnabled = apiPanel.friend_invitations_enabled ?: false,
        fluzoApiKey = apiPanel.fluzo_api_key,
        grlStatus = apiPanel.grl_status ?: false,
        brokerageStatus = apiPanel.brokerage_status ?: false,
        quality_statuses = apiPanel.quality_statuses ?: listOf<String>(),
        dashboardProfileSurveysCount = apiPanel.dashboard_profile_surveys_count ?: 2,
        dashboardExternalSurveysCount = apiPanel.dashboard_external_surveys_count ?: 2,
    )
}
