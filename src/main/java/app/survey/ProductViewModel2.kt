package app.survey

import app.injection.AppModule
import app.injection.SchedulerFactory
import app.product.ProductCatalogCache
import core.BaseComponentProvider
import io.reactivex.Scheduler
import io.reactivex.subjects.BehaviorSubject
import app.viewmodel.DisposingViewModel

class ProductViewModel2 : DisposingViewModel() {

    private lateinit var mainScheduler: Scheduler
    private lateinit var ioScheduler: Scheduler
    private val stateSubject = BehaviorSubject.create<Any>()
    private lateinit var productRepo: ProductCatalogCache

    init {
        // Schedulers and the repository are set before any subscription below uses them.
        with((BaseComponentProvider.getBaseComponent() as AppModule)) {
            mainScheduler = SchedulerFactory.provideMainScheduler(schedulerProvider)
            ioScheduler = androidx.lifecycle.z0_2.l(schedulerProvider)
            productRepo = productRepoProvider.get() as ProductCatalogCache
        }

        disposables.add(stateSubject.subscribe(
            ConsumerAdapter(24, ProductUpdateHandler(this, 0)), ConsumerAdapter(25, ConstantRule(2))))

        // Load the categories once if nothing has been cached yet
        if (!productRepo.categoriesSubject.hasValue()) {
            productRepo.loadCategories()
        }
        // hide keeps subscribers from casting back to the subject. A value already cached is
        // delivered at once, on the main scheduler.
        disposables.add(
            productRepo.categoriesSubject
                .hide()
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(
                    ConsumerAdapter(26, ProductUpdateHandler(this, 1)), ConsumerAdapter(27, ConstantRule(3))
                )
        )
    }

    /**
     * Initializers run in declaration order, after the init block above, so nothing in that block
     * may read these properties.
     */
    private val reloadAction = PasswordTextWatcher(this, 6)

    private var selectedId: Int? = null

}
