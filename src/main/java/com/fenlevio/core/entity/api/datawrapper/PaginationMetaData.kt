/*
 * Holds pagination counters as plain integers, with no range checks applied.
 */
package com.fenlevio.core.entity.api.datawrapper

data class PaginationMetaData(
        val total: Int,
        val count: Int,
        val per_page: Int,
        val current_page: Int,
        val total_pages: Int
)
