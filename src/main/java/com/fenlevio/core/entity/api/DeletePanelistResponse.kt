/*
 * Wraps a single Data value carrying one success flag.
 */
package com.fenlevio.core.entity.api

class DeletePanelistResponse(val data: Data) {
    data class Data (
        val success: Boolean
    )
}
