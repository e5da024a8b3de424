/*
 * Shows one product's details and sets its redeem flags. init takes its dependencies from the base
 * component, marks loading and asks for the product by id under the cached panel. The result goes
 * to ProductActionHandler kind 0 and errors go to handleError, both on the main scheduler. The
 * redeem flags are worked out at once from the cached user and do not wait for the product
 * response.
 */
package app.survey

import android.text.Spanned
import android.text.SpannedString
import androidx.databinding.ObservableField
import app.auth.AuthenticationModel
import app.data.LocalizedStrings
import app.injection.IoSchedulerFactory
import app.injection.MainSchedulerFactory
import app.product.ProductCatalogCache
import app.user.AuthTokenStore
import com.alvatix.isay.R
import com.fenlevio.core.entity.domain.Product
import core.BaseComponentProvider
import core.CoreApplication
import io.reactivex.Scheduler

class ProductDetailViewModel(productId: Long) : BaseViewModel() {

    lateinit var product: Product

    val isLoading = ObservableField(false)

    @JvmField val title = ObservableField("")
    @JvmField val subtitle = ObservableField("")
    @JvmField val description = ObservableField<Spanned>(SpannedString(""))
    @JvmField val points = ObservableField(0)
    @JvmField val hasProfileLock = ObservableField(false)
    @JvmField val isRedeemable = ObservableField(false)
    val statusText = ObservableField("")
    @JvmField val isBlacklisted = ObservableField("")
    @JvmField val offerwall = ObservableField(false)
    @JvmField val isRedeemEnabled = ObservableField(true)

    lateinit var productRepo: ProductCatalogCache
    lateinit var authenticationModel: AuthenticationModel
    lateinit var resourceModel: LocalizedStrings
    lateinit var recruitmentRepo: AuthTokenStore
    lateinit var ioScheduler: Scheduler
    lateinit var mainScheduler: Scheduler

    init {
        val appComponent = BaseComponentProvider.getBaseComponent()
        productRepo = appComponent.productRepoProvider.get()
        authenticationModel = appComponent.authModelProvider.get()
        resourceModel = appComponent.resourceModelProvider.get()
        recruitmentRepo = appComponent.recruitmentRepoProvider.get()
        val module = appComponent.module
        ioScheduler = IoSchedulerFactory.get(module)
        mainScheduler = MainSchedulerFactory.get(module)

        isLoading.set(true)
        val dataSource = productRepo.productModel
        val panel = dataSource.authenticationModel.getCachedPanel()
        // With no cached panel, panelId is null and its toString() sends the text "null".
        val panelId = panel?.id
        val productObservable = dataSource.service
            .productShow(CoreApplication.CLIENT_UUID, panelId.toString(), productId.toString(), emptyMap())
            .map(FunctionAdapter(29, ResponseMapper(29)))
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)

        // The subscription is kept in disposables with the view model's other subscriptions.
        disposables.add(
            productObservable.subscribe(
                SwitchConsumer(28, ProductActionHandler(this, 0)),
                SwitchConsumer(29) { handleError(it as Throwable) }
            )
        )

        // These two flags are always opposite, and both depend only on whether profile_lock is
        // set.
        isRedeemEnabled.set(authenticationModel.getUser().profile_lock == null)
        hasProfileLock.set(authenticationModel.getUser().profile_lock != null)

        // A missing recruitmentProps or status counts as redemption not available.
        val incentivesRedeemEnabled =
            authenticationModel.getUser().recruitmentProps?.status?.redemptionAvailable == true
        // This can only turn redeem off. For example, with no profile lock, redemptionAvailable
        // false and the hide flag on, redeem is disabled.
        if (!incentivesRedeemEnabled) {
            if (resourceModel.bool(R.bool.should_hide_incentives_redeem_if_blacklisted_or_fraud, true)) {
                isRedeemEnabled.set(false)
            }
        }
    }
}
