/*
 * Wraps answers in a map keyed by string, with values of any type.
 */
package com.fenlevio.core.entity.api

data class UpdateAnswersRequest(
    val answers: Map<String, Any>
)
