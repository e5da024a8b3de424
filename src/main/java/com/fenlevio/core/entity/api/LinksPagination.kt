/*
 * Holds optional next and previous link strings; either may be null.
 */
package com.fenlevio.core.entity.api

data class LinksPagination (
    val next: String?,
    val previous: String?
)
