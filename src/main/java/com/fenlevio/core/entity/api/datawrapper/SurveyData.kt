/*
 * Holds a Survey as the single property named data.
 */
package com.fenlevio.core.entity.api.datawrapper

import com.fenlevio.core.entity.api.Survey

data class SurveyData(val data: Survey)
