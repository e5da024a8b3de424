/*
 * Wraps a list of survey invites in a single data property.
 */
package com.fenlevio.core.entity.api.responses

data class AlvatixSurveyInvitesResponse(val data: List<AlvatixSurveyInvite>)
