/*
 * Wraps a non-null SuccessResponse that reports the outcome of updating a notification status.
 */
package com.fenlevio.core.entity.api.responses

data class UpdateNotificationStatusResponse(
        val data: SuccessResponse
)
