/*
 * Holds a product category copied field by field from the API category, with the id widened to
 * Long and description left nullable.
 */
package com.fenlevio.core.entity.domain

data class ProductCategory(
    var id: Long = 0,
    val panel_id: Int,
    val name: String,
    val title: String,
    val description: String?,
    val sequence: Int
) {
    /**
     * Product's constructor calls this for the category data nested in an API product.
     */
    constructor(productCategory: com.fenlevio.core.entity.api.ProductCategory) : this(
        id = productCategory.id.toLong(),
        panel_id = productCategory.panel_id,
        name = productCategory.name,
        title = productCategory.title,
        description = productCategory.description,
        sequence = productCategory.sequence
    )
}
