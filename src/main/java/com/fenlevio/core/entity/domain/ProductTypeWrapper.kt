/*
 * Carries a selected type id or an error; each secondary constructor sets one and nulls the other.
 */
package com.fenlevio.core.entity.domain

data class ProductTypeWrapper(
    val selectedType: Int?,
    val error: Throwable?
) {
    constructor(selectedType: Int) : this(selectedType, null)
    constructor(error: Throwable) : this(null, error)
}
