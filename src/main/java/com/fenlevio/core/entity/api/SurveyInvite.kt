package com.fenlevio.core.entity.api

import org.joda.time.DateTime
import com.fenlevio.core.entity.api.datawrapper.SurveyData

/**
 * Every field is nullable, so any value may be absent and callers must handle null. Timestamps
 * come in two types: invited, expiry, created and updated use DateTime, while the rest are
 * plain strings.
 */
data class SurveyInvite(
    val id: Int?,
    val uuid: String?,
    val panelist_id: Int?,
    val survey_platform_id: Int?,
    val survey_id: Int?,
    val survey_uuid: String?,
    val title: String?,
    val participation_url: String?,
    val length_of_interview: Int?,
    val reward_points: Int?,
    val invited_at: DateTime?,
    val invitation_expires_at: DateTime?,
    val started_at: String?,
    val paused_at: String?,
    val is_expired: Boolean?,
    val completed_at: String?,
    val completed_percent: Int?,
    val terminated_at: String?,
    val survey_terminate_type_id: Int?,
    val transaction_id: Int?,
    val created_at: DateTime?,
    val updated_at: DateTime?,
    val survey: SurveyData?,
    val points_for_complete: Int?,
    val web_survey_url: String?,
)
