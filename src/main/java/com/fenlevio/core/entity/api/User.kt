package com.fenlevio.core.entity.api

import org.joda.time.DateTime
import com.fenlevio.core.entity.api.datawrapper.AnswersShortData
import com.fenlevio.core.entity.api.datawrapper.ExternalAuthData
import com.fenlevio.core.entity.api.datawrapper.PanelData
import com.fenlevio.core.entity.api.datawrapper.ProfileSurveyInviteWrapper
import com.fenlevio.core.entity.api.datawrapper.RecruitmentProps

/**
 * Read-only account record. registered_at is the only DateTime field that is non-null, so a
 * User cannot be built without it. Being a data class, equals() compares every property, nested
 * wrappers included, so a change in any single field makes two instances unequal.
 */
data class User(
    val id: Int,
    val uuid: String,
    val panel_id: Int,
    val coowner_id: Int?,
    val email: String?,
    val facebook_user_id: Int?,
    val registered_at: DateTime,
    val terms_accepted: Boolean,
    val cookies_accepted: Boolean,
    val confirmed_at: DateTime?,
    val profile_completed_at: DateTime?,
    val active: Boolean,
    val last_login_at: DateTime?,
    val completed_first_survey_at: DateTime?,
    val completed_last_survey_at: DateTime?,
    val surveys_invited: Int,
    val surveys_completed: Int,
    val balance: Int,
    val quality: String?,
    val created_at: DateTime?,
    val updated_at: DateTime?,
    val profile_lock: ProfileSurveyInviteWrapper?,
    val panel: PanelData?,
    val answersShort: AnswersShortData?,
    val profile_edit_survey_url: String?,
    val recruit_available: Boolean?,
    val recruitment_props: RecruitmentProps?,
    val consent_survey_url: String?,
    val exit_survey_url: String?,
    val external_auth: ExternalAuthData?
)
