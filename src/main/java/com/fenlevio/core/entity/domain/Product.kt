/*
 * Holds a product in the app's own form, built from the API product by the secondary constructor,
 * which converts the id to Long, replaces missing text with empty strings and wraps nested
 * category data in a ProductCategory.
 */
package com.fenlevio.core.entity.domain

data class Product(
    var id: Long = 0,
    val uuid: String,
    val name: String,
    val title: String,
    val description: String,
    val descriptionShort: String,
    val image: String,
    val imageSmall: String,
    val product_category_id: Int?,
    val category: ProductCategory?,
    val sequence: Int,
    val points: Int,
    val survey_uuid: String,
    val surveyUrl: String,
    val listed: Boolean,
    val isSoldOut: Boolean,
    val productType: String = ""
) {
    /**
     * Nullable API strings become "" so readers need no null checks; category is null when either
     * category or its data is null; productType is the type id as text, so 3 becomes "3".
     */
    constructor(product: com.fenlevio.core.entity.api.Product) : this(
        id = product.id.toLong(),
        uuid = product.uuid ?: "",
        name = product.name,
        title = product.title,
        description = product.description ?: "",
        descriptionShort = product.description_short ?: "",
        image = product.image_mobile ?: "",
        imageSmall = product.image_mobile_small ?: "",
        product_category_id = product.product_category_id,
        category = product.category?.data?.let { ProductCategory(it) },
        sequence = product.sequence,
        points = product.points,
        survey_uuid = product.survey_uuid ?: "",
        surveyUrl = product.survey_url ?: "",
        listed = product.listed,
        isSoldOut = product.is_sold_out,
        productType = product.product_type_id.toString()

    )
}
