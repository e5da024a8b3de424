/*
 * A product tile whose image, title, points and sold-out look are taken from the product once, at
 * construction.
 */
package app.survey

import android.graphics.Color
import android.view.View
import androidx.databinding.ObservableField
import com.fenlevio.core.entity.domain.Product

class ProductItemViewModel(
    @JvmField val product: Product,
    @JvmField val listener: ProductViewModel?,
    layoutRes: Int
) : ObservableViewModel() {

    @JvmField val imageUrl = ObservableField(product.imageSmall)
    @JvmField val title = ObservableField(product.title)
    /**
     * A null isSoldOut hides both the available and sold-out markers.
     */
    @JvmField val availableVisibility = ObservableField(if (product.isSoldOut == false) View.VISIBLE else View.GONE)
    @JvmField val soldOutVisibility = ObservableField(if (product.isSoldOut == true) View.VISIBLE else View.GONE)
    @JvmField val pointsText = ObservableField(product.points)
    /**
     * The background is transparent only when isSoldOut is exactly false. Otherwise it is a
     * translucent grey.
     */
    @JvmField val backgroundColor = ObservableField(
        Color.parseColor(
            if (product.isSoldOut == false) "#00FFFFFF" else "#99CCCCCC"
        )
    )

    init {
        this.propertyId = layoutRes
    }
}
