/*
 * Filter criteria as a string map, a distinct type from OrderQueryParams.
 */
package com.fenlevio.core.entity

data class FilterQueryParams(val values: Map<String, String>)
