/*
 * Holds the title, icon, text color, icon tint and action visibility of a section-header row.
 * These are set once in init for the item_section_header layout.
 */
package app.survey

import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.databinding.ObservableField
import com.alvatix.isay.R

/**
 * By default the action stays GONE and onClick is DialogConfigSupplier(0). HomeViewModel passes
 * true and a HomeActions click only for the brokerage header.
 */
class SectionHeaderItem(
    sectionTitle: String, @DrawableRes iconRes: Int, @ColorRes textColorRes: Int,
    @ColorRes iconTintRes: Int, visible: Boolean = false, val onClick: Action0 = DialogConfigSupplier(0)
) : ObservableViewModel() {
    val title = ObservableField<String>("")
    val icon = ObservableField<Int>(0)
    val textColor = ObservableField<Int>(0)
    val iconTint = ObservableField<Int>(0)
    val visibility = ObservableField<Int>(View.GONE)

    /** The names the section-header layout binds. */
    @JvmField val actionVisibility = visibility
    @JvmField val iconBackground = icon
    @JvmField val titleColor = textColor

    init {
        propertyId = R.layout.item_section_header
        title.set(sectionTitle)
        icon.set(iconRes)
        textColor.set(textColorRes)
        iconTint.set(iconTintRes)
        visibility.set(if (visible) View.VISIBLE else View.GONE)
    }
}
