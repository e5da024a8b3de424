package app.survey

import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableField
import app.logging.Logger

/**
 * Base of a paged list screen: the loaded entries, the rows built from them for the list, and the
 * loading and no-items flags.
 */
abstract class ListViewModel : BaseViewModel() {
    @JvmField val loading = ObservableField(false)
    val hasNoItems = ObservableField(false)
    /** The rows the list shows. */
    @JvmField val itemsObservable = ObservableArrayList<Any>()
    /** The entries loaded so far. */
    var items: MutableList<Any?> = ArrayList()
    /** True until the first page has arrived. */
    var isFirstPage = true

    /** A page failed to load: the list stops loading. */
    fun onError() {
        loading.set(false)
    }

    fun logError(throwable: Throwable) {
        Logger.e(throwable)
    }
}
