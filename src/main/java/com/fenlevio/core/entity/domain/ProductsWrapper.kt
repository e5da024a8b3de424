/*
 * Carries products or a load error; each secondary constructor sets one and leaves the other null.
 */
package com.fenlevio.core.entity.domain

data class ProductsWrapper(
    val items: List<Product>?,
    val error: Throwable?
) {
    constructor(items: List<Product>) : this(items, null)
    constructor(error: Throwable) : this(null, error)
}
