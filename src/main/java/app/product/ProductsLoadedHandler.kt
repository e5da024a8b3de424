/*
 * Publishes the product request's outcome to the cache. Mode 0 treats the event as a product list,
 * and any other mode treats it as a Throwable. Both paths use onNext, so the subjects stay open
 * for a later load.
 */
package app.product

import app.survey.ActionHandler
import com.fenlevio.core.entity.domain.Product
import com.fenlevio.core.entity.domain.ProductCategoriesWrapper
import com.fenlevio.core.entity.domain.ProductsWrapper
import java.util.ArrayList
import java.util.HashSet

internal class ProductsLoadedHandler(private val cache: ProductCatalogCache, private val mode: Int) : ActionHandler {
    override fun invoke(event: Any?) {
        when (mode) {
            0 -> onSuccess(event)
            else -> onError(event)
        }
    }

    private fun onSuccess(res: Any?) {
        val products = res as List<Product>
        // Products are pushed before categories, so product subscribers see the new list first.
        cache.productsSubject.onNext(ProductsWrapper(products))
        // Keep the first product of each category, then collect those categories
        val uniqueCategoryMap: MutableSet<Int?> = HashSet()
        val uniqueCategories = ArrayList<Product>()
        for (product in products) {
            if (uniqueCategoryMap.add(product.product_category_id)) {
                uniqueCategories.add(product)
            }
        }
        // mapNotNull drops products without a category; ids [2, 2, 5] keep the first and third
        // product, then take their categories.
        cache.categoriesSubject.onNext(ProductCategoriesWrapper(uniqueCategories.mapNotNull {
            it.category
        }))
    }

    private fun onError(err: Any?) {
        val throwable = err as Throwable
        cache.categoriesSubject.onNext(ProductCategoriesWrapper(throwable))
        cache.productsSubject.onNext(ProductsWrapper(throwable))
    }
}
