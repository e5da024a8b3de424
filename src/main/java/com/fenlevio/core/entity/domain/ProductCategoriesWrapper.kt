/*
 * Carries either categories or a load error; each secondary constructor sets one and leaves the
 * other null.
 */
package com.fenlevio.core.entity.domain

data class ProductCategoriesWrapper(
    val items: List<ProductCategory>?,
    val error: Throwable?
) {
    constructor(items: List<ProductCategory>) : this(items, null)
    constructor(error: Throwable) : this(null, error)
}
