/*
 * Holds the product category chips and a selected id for a product screen. Construction first
 * pulls the schedulers and the product cache from the app component. It then routes every
 * stateSubject value and error to SwitchConsumer handlers and starts a category load only when the
 * cache is empty. Finally it listens to the cache's categories on the IO scheduler and delivers
 * them on the main one.
 */
package app.survey

import androidx.databinding.ObservableArrayList
import app.injection.AppModule
import app.injection.IoSchedulerFactory
import app.injection.MainSchedulerFactory
import app.product.ProductCatalogCache
import core.BaseComponentProvider
import io.reactivex.Scheduler
import io.reactivex.subjects.BehaviorSubject
import app.viewmodel.DisposingViewModel
import watchers.PasswordTextWatcher

class ProductViewModel2 : DisposingViewModel() {

    /** The category chips. */
    @JvmField val items = ObservableArrayList<Any>()
    private lateinit var mainScheduler: Scheduler
    private lateinit var ioScheduler: Scheduler
    val stateSubject = BehaviorSubject.create<Any>()
    private lateinit var productRepo: ProductCatalogCache

    init {
        // Must run before the subscriptions below, which use these schedulers and the repository.
        with((BaseComponentProvider.getBaseComponent() as AppModule)) {
            this@ProductViewModel2.mainScheduler = MainSchedulerFactory.get(schedulerProvider)
            ioScheduler = IoSchedulerFactory.get(schedulerProvider)
            productRepo = productRepoProvider.get() as ProductCatalogCache
        }

        disposables.add(stateSubject.subscribe(
            SwitchConsumer(24, ProductUpdateHandler(this, 0)), SwitchConsumer(25, ConstantRule(2))))

        // Load the categories once if nothing has been cached yet
        if (!productRepo.categoriesSubject.hasValue()) {
            productRepo.loadProducts()
        }
        disposables.add(
            productRepo.categoriesSubject
                .hide()
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(
                    SwitchConsumer(26, ProductUpdateHandler(this, 1)), SwitchConsumer(27, ConstantRule(3))
                )
        )
    }

    val reloadAction = PasswordTextWatcher(this, 6)

    var selectedId: Int? = null

}
