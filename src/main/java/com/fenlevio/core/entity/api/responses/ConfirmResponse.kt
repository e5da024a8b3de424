/*
 * Wraps a SuccessResponse in a single data property.
 */
package com.fenlevio.core.entity.api.responses

data class ConfirmResponse(val data: SuccessResponse)
