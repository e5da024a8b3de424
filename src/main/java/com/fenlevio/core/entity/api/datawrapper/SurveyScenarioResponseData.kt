/*
 * Holds a SurveyScenarioResponse as the single property named data.
 */
package com.fenlevio.core.entity.api.datawrapper

import com.fenlevio.core.entity.api.responses.SurveyScenarioResponse

data class SurveyScenarioResponseData(val data: SurveyScenarioResponse)
