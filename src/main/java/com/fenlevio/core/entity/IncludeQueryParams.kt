package com.fenlevio.core.entity

/**
 * One "include" query parameter: value holds the comma-separated relations to embed.
 */
data class IncludeQueryParams(val key: String, val value: String)
