/*
 * Ordering criteria as a string map, a distinct type from FilterQueryParams.
 */
package com.fenlevio.core.entity

data class OrderQueryParams(val values: Map<String, String>)
