/*
 * Carries a list of Panel items together with its MetaData.
 */
package com.fenlevio.core.entity.api.responses

import com.fenlevio.core.entity.api.Panel
import com.fenlevio.core.entity.api.datawrapper.MetaData

data class PanelIndexResponse(
    val data: List<Panel>,
    val meta: MetaData
)
