/*
 * Holds a SuccessResponse as the single property named data.
 */
package com.fenlevio.core.entity.api.datawrapper

import com.fenlevio.core.entity.api.responses.SuccessResponse

data class SuccessData(val data: SuccessResponse)
