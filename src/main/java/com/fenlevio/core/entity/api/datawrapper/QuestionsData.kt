/*
 * Holds a non-null, possibly empty list of Question values named data.
 */
package com.fenlevio.core.entity.api.datawrapper

import com.fenlevio.core.entity.api.Question

data class QuestionsData(val data: List<Question>)
