/*
 * Turns one offerwall bucket into a list row. init fills observable text fields for the topic,
 * loi, partner and payout from localized format strings, and the row layout binds these fields.
 */
package app.survey

import android.view.View
import androidx.databinding.ObservableField
import app.data.LocalizedStrings
import com.alvatix.isay.R
import com.fenlevio.core.entity.domain.GrlOferwall
import core.CoreApplication

class OfferwallBucketItem(val offerwallBucket: GrlOferwall.Bucket) : ObservableViewModel() {
    val topic = ObservableField<String>("")
    val loiText = ObservableField<String>("")
    val partnerText = ObservableField<String>("")
    val visibility = ObservableField<Int>(View.GONE)
    val payoutText = ObservableField<String>("")
    lateinit var resourceModel: LocalizedStrings

    /** The bucket title and the partner line's visibility, as the row binding reads them. */
    val bucket get() = topic
    val partnerTextVisibility get() = visibility

    init {
        resourceModel = CoreApplication.component.localizedStringsProvider.get()
        // propertyId carries the item_oferwall_invite layout id for this row.
        propertyId = R.layout.item_oferwall_invite
        topic.set(offerwallBucket.topic)
        loiText.set(
            String.format(
                resourceModel.getMenuLabel(R.string.brokerage_offerwall_label_loi),
                offerwallBucket.loi
            )
        )

        // The partner line stays GONE unless the bucket has a source or a brokerCode.
        if (offerwallBucket.source != null || offerwallBucket.brokerCode != null) {
            visibility.set(View.VISIBLE)
            // A source takes precedence over brokerCode. The code grl shows as GRL and
            // pure_spectrum as PureSpectrum; any other code is shown unchanged.
            val sourceValue = if (offerwallBucket.source != null) offerwallBucket.source
            else if (offerwallBucket.brokerCode == "grl") "GRL" else if (offerwallBucket.brokerCode == "pure_spectrum") "PureSpectrum" else offerwallBucket.brokerCode
            partnerText.set(
                String.format(
                    resourceModel.getMenuLabel(R.string.brokerage_offerwall_label_partner),
                    sourceValue
                )
            )
        }

        payoutText.set(
            String.format(
                resourceModel.getMenuLabel(R.string.brokerage_offerwall_label_payout),
                offerwallBucket.payout
            )
        )
    }
}
