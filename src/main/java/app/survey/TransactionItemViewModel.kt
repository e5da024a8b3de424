/*
 * Builds the list row state for one transaction: points, description and a booking date text. The
 * date uses the app's configured UI time format when one is set, and a label is added for
 * transactions still in validation.
 */
package app.survey

import androidx.databinding.ObservableField
import app.util.DateFormats
import app.util.DefaultDateFormat
import com.alvatix.isay.R
import com.fenlevio.core.entity.domain.Transaction
import core.CoreApplication

internal class TransactionItemViewModel(transaction: Transaction, label: String) :
    ObservableViewModel() {
    @JvmField val points: ObservableField<Int> = ObservableField(0)
    @JvmField val description: ObservableField<String> = ObservableField("")
    @JvmField val bookedOn: ObservableField<String> = ObservableField("")

    init {
        this.propertyId = R.layout.item_transaction
        this.points.set(transaction.points)
        this.description.set(transaction.description)
        // Without a configured UI format the default formatter is used
        val timeFormat = CoreApplication.UI_TIME_FORMAT
        val formattedDate =
            if (timeFormat == null) DefaultDateFormat.FORMATTER.format(transaction.booked_on)
            else DateFormats.ofPattern(timeFormat).format(transaction.booked_on)
        // Only an exact "validation" status with a non-empty label adds the suffix. For example,
        // label "Pending" turns a formatted date D into "D (Pending)".
        val strDate =
            if (transaction.purchase_status == "validation" && label.isNotEmpty()) "$formattedDate ($label)"
            else formattedDate
        this.bookedOn.set(strDate)
    }
}
