package app.survey

import com.alvatix.isay.R
import com.fenlevio.core.entity.domain.ProductCategoriesWrapper
import com.fenlevio.core.entity.domain.ProductTypeWrapper

/**
 * Kind 0 takes a chip selection (ProductTypeWrapper) and marks the selected chip; kind 1 takes the
 * loaded categories and lays them out as chips, selecting the first one when none is selected yet.
 */
class ProductUpdateHandler(private val vm: ProductViewModel2, private val kind: Int) : ActionHandler {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val selection = p1 as ProductTypeWrapper
                vm.selectedId = selection.selectedType
                markSelected()
            }
            else -> {
                val categories = (p1 as ProductCategoriesWrapper).items ?: return Unit
                com.bumptech.glide.c_2.k(vm.items, categories.map {
                    ChipItem(it.title, it.id.toInt(), vm.reloadAction)
                })
                if (vm.selectedId == null && categories.isNotEmpty()) {
                    vm.stateSubject.onNext(ProductTypeWrapper(categories[0].id.toInt()))
                } else {
                    markSelected()
                }
            }
        }
        return Unit
    }

    private fun markSelected() {
        for (chip in vm.items) {
            chip as ChipItem
            chip.chipIcon.set(if (chip.position == vm.selectedId) R.drawable.brand_color_chip else 0)
        }
    }
}
