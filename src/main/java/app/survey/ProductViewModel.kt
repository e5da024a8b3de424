package app.survey

import androidx.databinding.ObservableField
import androidx.lifecycle.z0_2
import app.data.LocalizedStrings
import app.injection.AppComponentImpl
import app.injection.SchedulerProvider
import app.logging.Logger
import app.product.ProductCatalogCache
import core.BaseComponentProvider
import io.reactivex.Scheduler
import io.reactivex.subjects.BehaviorSubject

/**
 * Screen state holder that exposes a ProductViewModel2 detail through detailState and reacts to
 * the states that detail emits.
 */
class ProductViewModel : BaseStateViewModel() {
    val detailState = ObservableField<ProductViewModel2>()
    var selectedIndex = -1

    val ioScheduler: Scheduler
    val mainScheduler: Scheduler
    val productRepo: ProductCatalogCache
    val resourceModel: LocalizedStrings

    init {
        Logger.d()
        val component = BaseComponentProvider.initBaseComponent() as AppComponentImpl
        val appModule = component.appModule
        ioScheduler = z0_2.l(appModule)
        mainScheduler = SchedulerProvider.provideMainScheduler(appModule)
        productRepo = component.productRepoProvider.get()
        resourceModel = component.resourceModelProvider.get()
        // Fresh subjects hold no earlier value, so categories and products start empty each time
        // this view model is created.
        productRepo.categories = BehaviorSubject.create()
        productRepo.products = BehaviorSubject.create()
        detailState.set(ProductViewModel2())
        // hide() keeps the detail's subject from being cast back and fed from here; the
        // subscription ends with the view model through disposables.
        detailState.get()?.let { detail ->
            disposables.add(detail.stateSubject.hide().subscribe({ onStateReceived(it) }, { Logger.e(it) }))
        }
    }

    override fun onCleared() {
        super.onCleared()
        subscription?.dispose()
    }

}
