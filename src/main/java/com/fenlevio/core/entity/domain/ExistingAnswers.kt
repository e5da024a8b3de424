/*
 * Domain copy of existing answers; the API-based constructor copies the answers and always leaves
 * comments as an empty map.
 */
package com.fenlevio.core.entity.domain

data class ExistingAnswers (
    val answers: Map<String, Any>,
    val comments: Map<String, Map<String, String>>
) {
    constructor(apiExistingAnswers: com.fenlevio.core.entity.api.ExistingAnswers) : this(
        apiExistingAnswers.answers,
        emptyMap()
    )
}
