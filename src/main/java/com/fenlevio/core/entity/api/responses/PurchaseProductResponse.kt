/*
 * Holds a nullable SuccessResponse and a nullable ErrorResponse side by side.
 */
package com.fenlevio.core.entity.api.responses

data class PurchaseProductResponse(
    val data: SuccessResponse?,
    val error: ErrorResponse?
)
