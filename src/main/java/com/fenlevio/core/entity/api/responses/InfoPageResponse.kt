/*
 * Wraps an InfoPageData value in a single data property.
 */
package com.fenlevio.core.entity.api.responses

import com.fenlevio.core.entity.api.InfoPageData

data class InfoPageResponse(val data: InfoPageData)
