/*
 * Nests a ProfileSurveyInvite again, putting the SurveyInvite two properties deep.
 */
package com.fenlevio.core.entity.api.datawrapper

data class ProfileSurveyInviteWrapper(val profileSurveyInvite: ProfileSurveyInvite)
