/*
 * Wraps a single Product under a data field of non-null type.
 */
package com.fenlevio.core.entity.api.responses

import com.fenlevio.core.entity.api.Product

data class ProductShowResponse(
    val data: Product
)
