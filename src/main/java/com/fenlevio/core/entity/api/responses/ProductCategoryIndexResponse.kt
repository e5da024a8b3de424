/*
 * Carries a list of ProductCategory items alongside the MetaData returned with them.
 */
package com.fenlevio.core.entity.api.responses

import com.fenlevio.core.entity.api.ProductCategory
import com.fenlevio.core.entity.api.datawrapper.MetaData

data class ProductCategoryIndexResponse(
    val data: List<ProductCategory>,
    val meta: MetaData
)
