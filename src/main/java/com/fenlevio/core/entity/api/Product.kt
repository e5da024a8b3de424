/*
 * Holds one product record as immutable properties. It links the product to a panel, a type and an
 * optional category by numeric id. It also has optional nested data objects for the category,
 * type, panel and survey.
 */
package com.fenlevio.core.entity.api

import com.fenlevio.core.entity.api.datawrapper.PanelData
import com.fenlevio.core.entity.api.datawrapper.ProductCategoryData
import com.fenlevio.core.entity.api.datawrapper.SurveyData
import com.fenlevio.core.entity.api.datawrapper.TypeData

/**
 * Timestamps stay as raw strings, and data-class equality compares every property, including the
 * nested objects.
 */
data class Product (
    val id: Int,
    val uuid: String?,
    val panel_id: Int,
    val name: String,
    val title: String,
    val description: String?,
    val description_short: String?,
    val image_web: String?,
    val image_mobile: String?,
    val image_mobile_small: String?,
    val product_type_id: Int,
    val product_category_id: Int?,
    val category: ProductCategoryData?,
    val invoice_code: String?,
    val points: Int,
    val survey_uuid: String?,
    val survey_url: String?,
    val sequence: Int,
    val listed: Boolean,
    val is_sold_out: Boolean,
    val created_at: String,
    val updated_at: String,
    val type: TypeData?,
    val panel: PanelData?,
    val survey: SurveyData?
)
