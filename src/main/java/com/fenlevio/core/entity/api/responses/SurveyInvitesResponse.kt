/*
 * Holds a non-null list of survey invites together with metadata, which may be null.
 */
package com.fenlevio.core.entity.api.responses

import com.fenlevio.core.entity.api.SurveyInvite
import com.fenlevio.core.entity.api.datawrapper.MetaData

data class SurveyInvitesResponse(
        val data: List<SurveyInvite>,
        val meta: MetaData?
)
