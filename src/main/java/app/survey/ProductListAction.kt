/*
 * Handles the product screen's asynchronous results, dispatching on the id: 0 gets the product
 * type, 1 the product list and any other id a Throwable. Case 0 starts a product fetch whose
 * results and errors come back through new instances with ids 1 and 2, so the cases chain into
 * each other over the shared ProductViewModel state.
 */
package app.survey

import com.alvatix.isay.R
import com.fenlevio.core.entity.domain.Product
import com.fenlevio.core.entity.domain.ProductTypeWrapper
import com.fenlevio.core.entity.domain.ProductsWrapper

class ProductListAction(val `this`: ProductViewModel, val `$id`: Int) : (Any?) -> Any? {

    override fun invoke(p: Any?): Any? {
        with(`this`) {
            when (`$id`) {
                0 -> {
                    p as ProductTypeWrapper
                    // A CancelledException hides the error view and any other error shows it;
                    // either way refreshing, loading and isBusy are cleared.
                    if (p.error != null) {
                        when (p.error) {
                            is CancelledException -> errorVisible.set(false)
                            else -> {
                                errorVisible.set(true)
                            }
                        }
                        refreshing.set(false)
                        loading.set(false)
                        isBusy = false
                    } else {
                        p.selectedType?.let { type ->
                            selectedIndex = type.toInt()
                            // The previous subscription is disposed first, so an older request
                            // can't deliver products after a newer type is selected.
                            subscription?.dispose()
                            loading.set(true)
                            val onProducts = ProductListAction(this, 1)
                            val onError = ProductListAction(this, 2)
                            // The fetch runs on ioScheduler and results arrive on mainScheduler,
                            // routed to id 1 on success and id 2 on error.
                            subscription = productRepo.listProducts(selectedIndex)
                                    .subscribeOn(ioScheduler)
                                    .observeOn(mainScheduler)
                                    .subscribe({ onProducts(it) }, { onError(it) })
                        }
                    }
                }

                1 -> {
                    p as ProductsWrapper
                    if (p.error != null) {
                        load()
                    } else {
                        // Sorted by sequence, then by how many of types 4 and 5 appear in
                        // productType. With equal sequence "2" (0) comes before "4" (1), which
                        // comes before "4,5" (2). A non-numeric entry makes toInt throw, and null
                        // items leaves loading and isBusy set.
                        p.items?.let { products ->
                            val list = products.sortedWith(compareBy<Product>(
                                    { it.sequence },
                                    { product ->
                                        product.productType.split(",")
                                                .map { it.toInt() }
                                                .intersect(listOf(4, 5))
                                                .size
                                    }))
                            filteredItems = list.toMutableList()
                            // The item layout is the grid one when redeem_grid_layout is true
                            // (default true), otherwise the list one.
                            com.bumptech.glide.c_2.k(items, list.map {
                                ProductItemViewModel(it, this, if (resourceModel.getBooleanResource(R.bool.redeem_grid_layout, true)) R.layout.item_product else R.layout.item_product_list)
                            })
                            loading.set(false)
                            contentVisible.set(list.isEmpty())
                            isBusy = false
                        }
                    }
                }

                else -> {
                    (p as Throwable).printStackTrace()
                    // A fetch error (id 2) is printed and loading restarts through load().
                    load()
                }
            }
        }
        return Unit
    }
}
