/*
 * Applies results from user, transaction-page and error streams to a HistoryViewModel, and the
 * mode picks which kind of input the handler expects. Mode 0 fills the points status from a User.
 * Mode 1 merges a page of transactions and publishes the rebuilt item list. Any other mode treats
 * the input as a failure. Every call returns Unit.
 */
package app.survey

import android.view.View
import com.alvatix.isay.R
import com.fenlevio.core.entity.domain.Transaction
import com.fenlevio.core.entity.domain.User

internal class HistoryHandler(private val vm: HistoryViewModel, private val mode: Int) : ActionHandler {
    override
    fun invoke(x: Any?): Any? {
        when (mode) {
            0 -> {
                val user = x as User
                // Without answersShort the status and empty-view visibility stay untouched; the
                // resource flag defaults to false, which hides the view.
                if (user.answersShort != null) {
                    vm.statusText.set(
                        String.format(
                            vm.resourceModel.getMenuLabel(R.string.menu_points),
                            user.balance.toString()
                        )
                    )
                    vm.emptyVisibility.set(
                        if (!vm.resourceModel.getBooleanResource(
                                R.bool.history_tab_points_visibility,
                                false
                            )
                        ) View.GONE else View.VISIBLE
                    )
                }
            }
            1 -> {
                val list = x as List<*>
                val itemsObservable = vm.itemsObservable
                if (vm.isFirstPage) {
                    vm.items = list.toMutableList()
                    com.bumptech.glide.c_2.k(itemsObservable, vm.buildItems(list as List<Transaction>))
                } else {
                    // Later pages keep only entries not already held, using equality. For example,
                    // held [a, b] and page [b, c] gives [a, b, c]. Duplicates inside one incoming
                    // page are not filtered against each other.
                    vm.items.addAll(list.filterNot(vm.items::contains))
                    com.bumptech.glide.c_2.k(itemsObservable, vm.buildItems(vm.items as List<Transaction>))
                }
                vm.loading.set(false)
                vm.hasNoItems.set(vm.items.isEmpty())
                // Cleared after every page, so only the first list received replaces the items and
                // every later list appends.
                vm.isFirstPage = false
            }
            else -> {
                val e = x as Throwable
                vm.onError()
                e.printStackTrace()
            }
        }
        return Unit
    }
}
