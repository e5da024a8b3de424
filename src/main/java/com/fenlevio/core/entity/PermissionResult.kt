/*
 * Outcome of a permission request by code; canceled defaults to false when omitted.
 */
package com.fenlevio.core.entity

data class PermissionResult(val requestCode: Int, val granted: Boolean, val canceled: Boolean = false)
