package app.survey

import android.text.Spanned
import android.text.SpannedString
import androidx.databinding.ObservableField
import app.auth.AuthenticationModel
import app.injection.AppModule
import app.core.Core
import app.data.AuthRepository
import app.data.LocalizedStrings
import app.injection.AppComponent
import app.injection.SchedulerProvider
import app.product.ProductCatalogCache
import app.user.AuthTokenStore
import com.alvatix.isay.R
import com.fenlevio.core.entity.domain.Product
import io.reactivex.Scheduler

/**
 * Requests one product by id during construction. The redeem flags are derived from the current
 * user.
 */
class ProductDetailViewModel(productId: Long) : BaseViewModel() {

    lateinit var product: Product

    val isLoading = ObservableField(false)

    val title = ObservableField("")
    val subtitle = ObservableField("")
    val description = ObservableField<Spanned>(SpannedString(""))
    val points = ObservableField(0)
    val hasProfileLock = ObservableField(false)
    val isRedeemable = ObservableField(false)
    val statusText = ObservableField("")
    val isBlacklisted = ObservableField(false)
    val isRedeemEnabled = ObservableField(true)

    lateinit var productRepo: ProductCatalogCache
    lateinit var authenticationModel: AuthenticationModel
    lateinit var resourceModel: LocalizedStrings
    lateinit var recruitmentRepo: AuthTokenStore
    lateinit var ioScheduler: Scheduler
    lateinit var mainScheduler: Scheduler

    init {
        val appComponent = AppModule.component() as AppComponent
        productRepo = appComponent.productRepoProvider.get()
        authenticationModel = appComponent.authModelProvider.get()
        resourceModel = appComponent.resourceModelProvider.get()
        recruitmentRepo = appComponent.recruitmentRepoProvider.get()
        val module = appComponent.module
        ioScheduler = androidx.lifecycle.z0_2.l(module)
        mainScheduler = SchedulerProvider.mainThreadScheduler(module)

        // Loading is switched on before the request starts. Switching it off is left to the
        // callbacks.
        isLoading.set(true)
        val dataSource = productRepo.dataSource
        val panel = (dataSource.authModel as AuthRepository).panel()
        // With no panel, panelId is null, and toString() sends the text "null" as the panel id.
        val panelId = panel?.getId()
        val productObservable = dataSource.service
            .productShow(Core.CLIENT_UUID, panelId.toString(), productId.toString(), emptyMap())
            .map(FlatMapFunction(29, ResponseTransform(29)))
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)

        disposables.add(
            productObservable.subscribe(
                ErrorConsumerDispatcher(28, ProductDetailCallback(this, 0)),
                ErrorConsumerDispatcher(29, this::logError)
            )
        )

        // isRedeemEnabled and hasProfileLock are always opposites at this point.
        isRedeemEnabled.set((authenticationModel as AuthRepository).user().getProfile_lock() == null)
        hasProfileLock.set((authenticationModel as AuthRepository).user().getProfile_lock() != null)

        val incentivesRedeemEnabled =
            (authenticationModel as AuthRepository).user().getRecruitmentProps()?.getStatus()?.getRedemptionAvailable() == true
        // Runs after the profile-lock check, so it can only turn redeem off, never back on. A
        // missing status counts as redemption unavailable. A missing flag resource defaults to
        // hiding.
        if (!incentivesRedeemEnabled) {
            if (resourceModel.bool(R.bool.should_hide_incentives_redeem_if_blacklisted_or_fraud, true)) {
                isRedeemEnabled.set(false)
            }
        }
    }
}
