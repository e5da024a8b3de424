/*
 * Drives the points-history list. On creation it takes its schedulers and models from the base
 * component, marks the list as loading, asks for page 1 of the transaction history and subscribes
 * to the user stream. Results and errors go to HistoryHandler callbacks on the main scheduler.
 * buildItems turns a list of transactions into rows. The dependencies must be assigned before
 * loadPage runs, because the request reads transactionModel and both schedulers.
 */
package app.survey

import android.view.View
import androidx.databinding.ObservableField
import app.auth.AuthenticationModel
import app.data.AuthRepository
import app.data.LocalizedStrings
import app.data.MappingFunction
import app.data.ResponseMapper
import app.data.SurveyServiceHolder
import app.injection.IoSchedulerFactory
import app.injection.MainSchedulerFactory
import com.alvatix.isay.R
import com.fenlevio.core.entity.domain.Transaction
import core.BaseComponentProvider
import core.CoreApplication
import io.reactivex.Scheduler
import io.reactivex.disposables.SerialDisposable

class HistoryViewModel : ListViewModel() {
    @JvmField val statusText = ObservableField("Stav bodu: 0")
    @JvmField val emptyVisibility = ObservableField(View.GONE)

    lateinit var ioScheduler: Scheduler
    lateinit var mainScheduler: Scheduler
    lateinit var transactionModel: SurveyServiceHolder
    lateinit var resourceModel: LocalizedStrings
    lateinit var authModel: AuthenticationModel

    /**
     * Holds at most one page subscription. Setting a new one disposes the one it replaces.
     */
    private val pageRequest = SerialDisposable()

    init {
        val appComponent = BaseComponentProvider.getBaseComponent()
        val module = appComponent.module
        ioScheduler = IoSchedulerFactory.get(module)
        mainScheduler = MainSchedulerFactory.get(module)

        transactionModel = appComponent.transactionModelProvider.get()
        resourceModel = appComponent.resourceModelProvider.get()
        authModel = appComponent.authModelProvider.get()

        // Loading is set before the first request starts, so progress shows until a handler
        // reports back.
        loading.set(true)

        // loadPage replaces only the previous page request, so the user subscription below is kept.
        disposables.add(pageRequest)
        loadPage(1)

        // The cast fails with ClassCastException unless authModel is an AuthRepository. hide()
        // lets this code only observe the subject and never push into it.
        disposables.add(
            (authModel as AuthRepository).userSubject.hide()
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(
                    SwitchConsumer(2, HistoryHandler(this, 0)),
                    SwitchConsumer(3) { logError(it as Throwable) }
                )
        )
    }

    /**
     * Rows come in this order: an optional header, one row per transaction, then an empty-state
     * text. For example, two transactions with the header flag on give 3 rows, and no transactions
     * with the flag off give 1 row.
     */
    fun buildItems(transactions: List<Transaction>): List<Any> {
        val items = ArrayList<Any>()

        if (resourceModel.bool(R.bool.history_tab_section_header_visible, false)) {
            items.add(
                SectionHeaderItem(
                    resourceModel.string(R.string.menu_history),
                    R.drawable.ic_balance,
                    R.color.black,
                    R.color.brand
                )
            )
        }

        for (t in transactions) {
            // A missing translation comes back as its own key; show nothing then
            val validationLabel = resourceModel.stringByKey("history_label_validation")
                .takeIf { it != "history_label_validation" } ?: ""

            items.add(TransactionItemViewModel(t, validationLabel))
        }

        // With no transactions the header, if shown, still comes before the empty-state text.
        if (transactions.isEmpty()) {
            items.add(TextItemViewModel(R.string.history_emptydata_label_desc))
        }

        return items
    }

    /**
     * The request runs on ioScheduler and its result or error reaches HistoryHandler kinds 1 and 2
     * on mainScheduler. The page value is sent as given, with no range check.
     */
    fun loadPage(page: Int) {
        // Setting the page request disposes only an earlier page request.
        // Newest first, 50 per page. Page numbers start at 1, matching the first call in init.
        pageRequest.set(
            transactionModel.service.transactionHistory(
                CoreApplication.CLIENT_UUID,
                mapOf(
                    "order_by[id]" to "desc",
                    "limit" to "50",
                    "page" to page.toString()
                )
            )
                .map(MappingFunction(13, ResponseMapper(13)))
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(
                    SwitchConsumer(4, HistoryHandler(this, 1)),
                    SwitchConsumer(5, HistoryHandler(this, 2))
                )
        )
    }
}
