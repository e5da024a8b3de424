/*
 * Wraps a single non-null Panel in the data field as the result of showing a panel.
 */
package com.fenlevio.core.entity.api.responses

import com.fenlevio.core.entity.api.Panel

data class ShowPanelResponse(
        val data: Panel
)
