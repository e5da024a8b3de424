/*
 * Immutable invite record whose only non-null property is uuid, so callers must handle null for
 * every other field.
 */
package com.fenlevio.core.entity.api

data class LockProfileInvite(
    val id: Int?,
    val uuid: String,
    val panelist_id: Int?,
    val survey_id: Int?,
    val survey_uuid: String?,
    val invited_at: String?,
    val started_at: String?,
    val paused_at: String?,
    val completed_at: String?,
    val completed_percent: String?,
    val minimum_version: Double?,
    val web_survey_url: String?,
    val lock_profile_priority: Int?,
    val created_at: String?,
    val updated_at: String?
)
