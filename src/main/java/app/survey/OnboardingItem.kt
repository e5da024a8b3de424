/*
 * Holds observable display values for one numbered onboarding row, each computed once from the
 * constructor arguments, plus a callback and preferences fetched from the base component.
 */
package app.survey

import android.content.SharedPreferences
import androidx.databinding.ObservableField
import com.alvatix.isay.R
import app.injection.AppModule
import core.CoreApplication

class OnboardingItem(
        number: Int,
        title: String?,
        descRes: String,
        pointCount: Int,
        enabled: Boolean,
        hasSubtitle: Boolean,
        val callback: () -> Unit
) : ObservableViewModel() {

    val numberText = ObservableField<String>(number.toString())
    /**
     * Without a subtitle, the title joins the description instead: title "Step" and descRes "Go"
     * give description "Step Go" and an empty image description.
     */
    val imageDescription = ObservableField<String>(if (hasSubtitle) title else "")
    val description = ObservableField<String>(if (hasSubtitle) descRes else "$title $descRes")
    val imagePointsRes = ObservableField<Int>(pointCount)
    val isButtonVisible = ObservableField<Boolean>(enabled)

    val prefs: SharedPreferences = (CoreApplication.getBaseComponent() as AppModule).providePrefs()

    init {
        propertyId = R.layout.item_onboarding
    }
}
