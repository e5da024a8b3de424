/*
 * Maps a ProductsWrapper to one holding only the items whose product_category_id equals
 * categoryId, in their original order, keeping the error; null items stay null.
 */
package app.product

import app.survey.ActionHandler
import com.fenlevio.core.entity.domain.Product
import com.fenlevio.core.entity.domain.ProductsWrapper
import java.util.ArrayList

internal class ProductCategoryFilter(private val categoryId: Int) : ActionHandler {

    override fun invoke(event: Any?): ProductsWrapper {
        val prev = event as ProductsWrapper
        return ProductsWrapper(
            prev.items?.let { prodItems ->
                val res = ArrayList<Product>()
                for (item in prodItems) {
                    // For example, categoryId 3 over ids [3, 5, 3] keeps two items.
                    if (item.product_category_id == categoryId) {
                        res += item
                    }
                }
                res
            },
            error = prev.error,
        )
    }
}
