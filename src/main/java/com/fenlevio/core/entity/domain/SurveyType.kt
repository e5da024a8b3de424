/*
 * Wraps an API survey type as a domain code-and-name pair.
 */
package com.fenlevio.core.entity.domain

data class SurveyType(
    val code: String,
    val name: String
) {
  constructor(apiSurveyType: com.fenlevio.core.entity.api.SurveyType) : this(
      apiSurveyType.code,
      apiSurveyType.name
  )
}
