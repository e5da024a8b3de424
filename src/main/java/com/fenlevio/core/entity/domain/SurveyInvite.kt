/*
 * Turns either of two API invite shapes into one domain invite type, so callers work with a single
 * model. The standard API invite is copied field by field: missing id, uuid, panelist and survey
 * ids become 0 or "", and a nested survey is unwrapped through its data field into a Survey. The
 * Alvatix invite supplies only title, participation URL, interview length, points and web URL.
 * Every other field gets a fixed default, with empty strings for the timestamp-like strings and
 * null for the DateTime fields.
 */
package com.fenlevio.core.entity.domain

import org.joda.time.DateTime
import com.fenlevio.core.entity.api.responses.AlvatixSurveyInvite

/**
 * Only id, uuid, panelist_id and surveyId are non-null, and both constructors always give them a
 * value. Invite and expiry times are DateTime, while the started, paused, completed and terminated
 * times are kept as raw strings.
 */
data class SurveyInvite(
    val id: Int,
    val uuid: String,
    val panelist_id: Int,
    val surveyPlatformId: Int?,
    val surveyId: Int,
    val survey_uuid: String?,
    val title: String?,
    val participation_url: String?,
    val lengthOfInterview: Int?,
    val rewardPoints: Int?,
    val invited_at: DateTime?,
    val invitationExpiresAt: DateTime?,
    val startedAt: String?,
    val pausedAt: String?,
    val is_expired: Boolean?,
    val completedAt: String?,
    val completed_percent: Int?,
    val terminatedAt: String?,
    val surveyTerminateTypeId: Int?,
    val transactionId: Int?,
    val createdAt: DateTime?,
    val updatedAt: DateTime?,
    val survey: Survey?,
    val webSurveyUrl: String?,
) {
    /**
     * rewardPoints uses points_for_complete and falls back to reward_points only when that is
     * null. For example, null and 50 give 50, while 0 and 50 give 0. survey stays null when the
     * API sends none.
     */
    constructor(apiSurvey: com.fenlevio.core.entity.api.SurveyInvite) : this(
        id = apiSurvey.id ?: 0,
        uuid = apiSurvey.uuid ?: "",
        panelist_id = apiSurvey.panelist_id ?: 0,
        surveyPlatformId = apiSurvey.survey_platform_id,
        surveyId = apiSurvey.survey_id ?: 0,
        survey_uuid = apiSurvey.survey_uuid,
        title = apiSurvey.title,
        participation_url = apiSurvey.participation_url,
        lengthOfInterview = apiSurvey.length_of_interview,
        rewardPoints = apiSurvey.points_for_complete ?: apiSurvey.reward_points,
        invited_at = apiSurvey.invited_at,
        invitationExpiresAt = apiSurvey.invitation_expires_at,
        startedAt = apiSurvey.started_at,
        pausedAt = apiSurvey.paused_at,
        is_expired = apiSurvey.is_expired,
        completedAt = apiSurvey.completed_at,
        completed_percent = apiSurvey.completed_percent,
        terminatedAt = apiSurvey.terminated_at,
        surveyTerminateTypeId = apiSurvey.survey_terminate_type_id,
        transactionId = apiSurvey.transaction_id,
        createdAt = apiSurvey.created_at,
        updatedAt = apiSurvey.updated_at,
        survey = apiSurvey.survey?.let { Survey(it.data) },
        webSurveyUrl = apiSurvey.web_survey_url,
    )

    /**
     * Alvatix invites carry no id, uuid, panelist or survey id, so these are set to 0 or "" and all
     * such invites share the same id. The "&as=18" suffix starts with "&", so the URL is expected
     * to already have a query string.
     */
    constructor(alvatixApiSurvey: AlvatixSurveyInvite) : this(
        id = 0,
        uuid = "",
        panelist_id = 0,
        surveyPlatformId = null,
        surveyId = 0,
        survey_uuid = "",
        title = alvatixApiSurvey.title,
        participation_url = alvatixApiSurvey.participation_url + "&as=18",
        lengthOfInterview = alvatixApiSurvey.length_of_interview,
        rewardPoints = alvatixApiSurvey.points_for_complete,
        invited_at = null,
        invitationExpiresAt = null,
        startedAt = "",
        pausedAt = "",
        is_expired = false,
        completedAt = "",
        completed_percent = 0,
        terminatedAt = "",
        surveyTerminateTypeId = 0,
        transactionId = 0,
        createdAt = null,
        updatedAt = null,
        survey = null,
        webSurveyUrl = alvatixApiSurvey.web_survey_url,
    )
}
