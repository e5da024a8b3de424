/*
 * Wraps one ProfileQuestions object under a data field of non-null type.
 */
package com.fenlevio.core.entity.api.responses

import com.fenlevio.core.entity.api.ProfileQuestions

data class ProfileQuestionsResponse(
    val data: ProfileQuestions,
)
