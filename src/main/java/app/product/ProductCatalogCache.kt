/*
 * Fetches the listed and published products for the cached panel and keeps the latest result in
 * two BehaviorSubjects, one for products and one for their categories. loadProducts builds the
 * filter query, runs the request on ioScheduler and hands the outcome on mainScheduler to
 * ProductsLoadedHandler, which fills both subjects. listProducts then narrows the product subject
 * by category through ProductCategoryFilter.
 */
package app.product

import android.util.Pair
import app.data.ActionConsumer as ConsumerAction
import app.data.AuthDataSource
import app.data.MappingFunction
import app.data.ResponseMapper
import com.fenlevio.core.entity.FilterQueryParams
import com.fenlevio.core.entity.domain.ProductCategoriesWrapper
import com.fenlevio.core.entity.domain.ProductsWrapper
import core.CoreApplication
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.subjects.BehaviorSubject

class ProductCatalogCache(
    val productModel: AuthDataSource,
    private val ioScheduler: Scheduler,
    private val mainScheduler: Scheduler
) {

    /**
     * Both subjects are public and replay their last value, so each new subscriber first gets the
     * most recent success or error wrapper.
     */
    var productsSubject: BehaviorSubject<ProductsWrapper> = BehaviorSubject.create()
    var categoriesSubject: BehaviorSubject<ProductCategoriesWrapper> = BehaviorSubject.create()

    fun loadProducts() {
        val equalsOp = 1
        // With no cached panel this is null, and panelId.toString() then sends the text "null".
        val panelId = productModel.authenticationModel.getCachedPanel()?.id
        val filters = HashMap<String, Pair<List<String>, Int>>()
        filters["listed"] = Pair(listOf("1"), equalsOp)
        filters["published"] = Pair(listOf("1"), equalsOp)
        // Each filter becomes "filters[key]" with comma-joined values and "filters_op[key]" with its operator
        val queryValues = HashMap<String, String?>()
        for (key in filters.keys) {
            val filter = filters[key]!!
            val valuesKey = "filters[$key]"
            val values = filter.first
            val size = values.size
            var joined = ""
            var index = 1
            for (value in values) {
                joined += value
                // index starts at 1 and is compared before it is incremented, so no comma follows
                // the last value: ["1"] gives "1", ["a","b"] gives "a,b".
                if (index++ != size) {
                    joined += ","
                }
            }
            queryValues[valuesKey] = joined
            val opKey = "filters_op[$key]"
            // Code 1 (equalsOp) becomes "=", so "listed" yields filters[listed]="1" and
            // filters_op[listed]="="; codes outside 1 to 16 give null.
            val op = when (filter.second) {
                1 -> "="
                2 -> "<"
                3 -> "<="
                4 -> ">"
                5 -> ">="
                6 -> "!="
                7 -> "like"
                8 -> "notLike"
                9 -> "in"
                10 -> "notIn"
                11 -> "between"
                12 -> "notBetween"
                13 -> "date"
                14 -> "year"
                15 -> "month"
                16 -> "day"
                else -> null
            }
            queryValues[opKey] = op
        }
        // Null operators are removed first, so the !! cannot fail and FilterQueryParams holds only
        // strings.
        val params = FilterQueryParams(queryValues.filterValues { it != null }.mapValues { it.value!! })
        productModel.service.productIndex(
            CoreApplication.CLIENT_UUID,
            panelId.toString(),
            params.values,
            1,
            Int.MAX_VALUE,
            "category"
        )
            .doOnError(ConsumerAction(2, ResponseMapper(0)))
            .map(MappingFunction(0, ResponseMapper(1)))
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .subscribe(
                ConsumerAction(16, ProductsLoadedHandler(this, 0)),
                ConsumerAction(17, ProductsLoadedHandler(this, 1)),
            )
    }

    /** The cached products of one category, as the category chips select them. */
    fun listProducts(categoryId: Int): Observable<Any> =
        productsSubject.hide().map(MappingFunction(14, ProductCategoryFilter(categoryId)))
}
