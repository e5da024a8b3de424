/*
 * Holds the state of the product catalogue screen. Construction gives the product repository fresh
 * BehaviorSubjects for categories and products. It also creates the detail view model, whose state
 * stream is forwarded to ProductListAction variant 0. load raises loading and asks the repository
 * to load products.
 */
package app.survey

import androidx.databinding.ObservableField
import app.data.LocalizedStrings
import app.injection.AppComponentImpl
import app.injection.IoSchedulerFactory
import app.injection.MainSchedulerFactory
import app.logging.Logger
import app.product.ProductCatalogCache
import com.fenlevio.core.entity.domain.Product
import core.BaseComponentProvider
import io.reactivex.Scheduler
import io.reactivex.subjects.BehaviorSubject

class ProductViewModel : BaseStateViewModel() {
    @JvmField val detailState = ObservableField<ProductViewModel2>()
    var selectedIndex = -1
    @JvmField val errorVisible = ObservableField(false)
    @JvmField val listVisible = ObservableField(true)
    val refreshing = ObservableField(false)
    var filteredItems: MutableList<Product> = ArrayList()

    val ioScheduler: Scheduler
    val mainScheduler: Scheduler
    val productRepo: ProductCatalogCache
    val resourceModel: LocalizedStrings

    init {
        Logger.d()
        val component = BaseComponentProvider.initBaseComponent() as AppComponentImpl
        val appModule = component.appModule
        ioScheduler = IoSchedulerFactory.get(appModule)
        mainScheduler = MainSchedulerFactory.get(appModule)
        productRepo = component.productRepoProvider.get()
        resourceModel = component.resourceModelProvider.get()
        // New BehaviorSubjects start without a value, so nothing from an earlier load is replayed
        // through them to this screen.
        productRepo.categoriesSubject = BehaviorSubject.create()
        productRepo.productsSubject = BehaviorSubject.create()
        detailState.set(ProductViewModel2())
        // The detail's state stream is exposed through hide() and its values go to
        // onStateReceived; errors are only logged.
        detailState.get()?.let { detail ->
            disposables.add(detail.stateSubject.hide().subscribe({ onStateReceived(it) }, { Logger.e(it) }))
        }
    }

    /** A category chip was selected on the detail. */
    fun onStateReceived(state: Any) {
        // Variant 0 of ProductListAction handles each received state.
        ProductListAction(this, 0)(state)
    }

    /** Loads the catalogue again; the chips and the list follow from its subjects. */
    fun load() {
        // The pull-to-refresh spinner follows loading, which the products' arrival sets false again.
        loading.set(true)
        productRepo.loadProducts()
    }

    override fun onCleared() {
        super.onCleared()
        // subscription is disposed in addition to the inherited cleanup.
        subscription?.dispose()
    }

}
