/*
 * Requests further pages for TransactionsFragment's list as the user scrolls. It asks the bound
 * view model for currentPage once the last visible row is within ten items of the end. The loading
 * flag then blocks new requests until the item count grows.
 */
package fragments

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class InfiniteScrollListener(private val fragment: TransactionsFragment) : RecyclerView.OnScrollListener() {

    private var previousTotal = 0
    private var loading = true
    private var currentPage = 1

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {}

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

        val totalItemCount = recyclerView.layoutManager?.itemCount ?: 0
        // The list must use a LinearLayoutManager; any other manager fails this cast.
        val manager = recyclerView.layoutManager as LinearLayoutManager
        var lastVisibleItem = manager.findLastVisibleItemPosition()
        val visibleThreshold = 10

        // A shrinking count means the list was reset, so paging restarts at 1. An empty list waits
        // for growth before it requests anything.
        if (totalItemCount < previousTotal) {
            currentPage = 1
            previousTotal = totalItemCount
            if (totalItemCount == 0) {
                loading = true
            }
        }

        // For example, a count going from 0 to 20 sets previousTotal to 20 and currentPage to 2.
        if (loading && totalItemCount > previousTotal) {
            loading = false
            previousTotal = totalItemCount
            currentPage++
        }

        // With 20 items and last visible position 10, 10 + 10 = 20 and 20 <= 20, so page 2 is
        // requested.
        lastVisibleItem += visibleThreshold
        if (!loading && totalItemCount <= lastVisibleItem) {
            fragment.binding.viewModel?.loadPage(currentPage)
            loading = true
        }
    }
}
