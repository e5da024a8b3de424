/*
 * Holds one AnswersShort value in a non-null property named data.
 */
package com.fenlevio.core.entity.api.datawrapper

import com.fenlevio.core.entity.api.AnswersShort

data class AnswersShortData(val data: AnswersShort)
