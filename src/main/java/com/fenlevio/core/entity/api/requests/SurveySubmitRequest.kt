/*
 * Bundles answers of any non-null type with comments nested two string-keyed maps deep.
 */
package com.fenlevio.core.entity.api.requests

data class SurveySubmitRequest(
        val answers: Map<String, Any>,
        val comments: Map<String, Map<String, String>>
)
