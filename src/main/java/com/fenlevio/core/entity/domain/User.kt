/*
 * Converts an API user record into a domain user. The secondary constructor copies plain fields
 * across and unwraps nested API objects through their data wrappers into domain types such as
 * SurveyInvite and Panel.
 */
package com.fenlevio.core.entity.domain

import org.joda.time.DateTime
import com.fenlevio.core.entity.api.User as ApiUser

/**
 * Nullable properties hold values the API may leave out. coowner_id and profileEditSurveyUrl are
 * non-null because the API constructor fills in defaults for them.
 */
data class User(
        val id: Int,
        val uuid: String,
        val panel_id: Int,
        val coowner_id: Int,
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
        val profile_lock: SurveyInvite?,
        val panel: Panel?,
        val answersShort: AnswersShort?,
        val profileEditSurveyUrl: String,
        val recruitAvailable: Boolean?,
        val recruitmentProps: RecruitmentProps?,
        val consentSurveyUrl: String?,
        val exitSurveyUrl: String?,
        val netIdLinkedProviders: List<String>?,
        val externalAuthRequirePasswordOnUnlink: Boolean?
)
{
        /**
         * Arguments are positional, so their order must match the primary constructor. A new
         * property needs an argument in the same slot. A missing coowner_id becomes 0 and a
         * missing profile edit URL becomes an empty string. Each nested object becomes null if any
         * link in its safe-call chain is null; for example, a profile_lock with no
         * profileSurveyInvite gives profile_lock = null. Of the linked external providers, only
         * the netid list is kept.
         */
        constructor(apiUser: ApiUser) : this(
                apiUser.id,
                apiUser.uuid,
                apiUser.panel_id,
                apiUser.coowner_id ?: 0,
                apiUser.email,
                apiUser.facebook_user_id,
                apiUser.registered_at,
                apiUser.terms_accepted,
                apiUser.cookies_accepted,
                apiUser.confirmed_at,
                apiUser.profile_completed_at,
                apiUser.active,
                apiUser.last_login_at,
                apiUser.completed_first_survey_at,
                apiUser.completed_last_survey_at,
                apiUser.surveys_invited,
                apiUser.surveys_completed,
                apiUser.balance,
                apiUser.quality,
                apiUser.created_at,
                apiUser.updated_at,

                apiUser.profile_lock?.profileSurveyInvite?.data?.let { SurveyInvite(it) },

                apiUser.panel?.data?.let { Panel(it) },
                apiUser.answersShort?.data?.let { AnswersShort(it) },
                apiUser.profile_edit_survey_url ?: "",

                apiUser.recruit_available,
                apiUser.recruitment_props?.let { RecruitmentProps(it) },
                apiUser.consent_survey_url,
                apiUser.exit_survey_url,
                apiUser.external_auth?.linked_providers?.netid,
                apiUser.external_auth?.require_password_on_unlink
        )
}
