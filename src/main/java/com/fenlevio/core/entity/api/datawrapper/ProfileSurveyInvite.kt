/*
 * Holds one SurveyInvite value in a non-null property named data.
 */
package com.fenlevio.core.entity.api.datawrapper

import com.fenlevio.core.entity.api.SurveyInvite

data class ProfileSurveyInvite(val data: SurveyInvite)
