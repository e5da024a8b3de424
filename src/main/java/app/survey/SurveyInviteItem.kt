/*
 * Builds the bindable fields of one survey invitation row once, at construction, from a
 * SurveyInvite. Reward points, title, duration and expiration are copied into observable fields,
 * with localized templates read through resourceModel. The reward icon and the expiration are
 * hidden when their values are null.
 */
package app.survey

import android.view.View
import androidx.databinding.ObservableField
import app.data.LocalizedStrings
import app.injection.AppModule
import app.logging.Logger2
import com.alvatix.isay.R
import com.fenlevio.core.entity.domain.SurveyInvite
import core.BaseComponentProvider
import core.CoreApplication

class SurveyInviteItem(val surveyInvite: SurveyInvite) : ObservableViewModel() {
    val rewardPoints = ObservableField<Int?>(0)
    val rewardIconVisible = ObservableField(View.VISIBLE)
    val title = ObservableField("")
    val duration = ObservableField("")
    val expiration = ObservableField("")
    val expirationVisible = ObservableField(View.VISIBLE)
    /**
     * Declared before init, so it is fetched from the app injector before the init block reads it.
     */
    val resourceModel: LocalizedStrings = (BaseComponentProvider.getBaseComponent() as AppModule).resourceModelProvider.get()

    init {
        Logger2.logFunctionName()
        propertyId = R.layout.item_external_survey_invite
        // With no reward, rewardPoints keeps its initial 0 and only the icon is hidden.
        if (surveyInvite.rewardPoints != null) {
            rewardPoints.set(surveyInvite.rewardPoints)
            rewardIconVisible.set(View.VISIBLE)
        } else {
            rewardIconVisible.set(View.GONE)
        }
        title.set(surveyInvite.title)
        // A null lengthOfInterview fills the template with an empty string.
        duration.set(
                String.format(
                        resourceModel.getString(R.string.home_label_survey_duration),
                        (surveyInvite.lengthOfInterview?.toString() ?: "")
                )
        )
        // Without an expiry date, expiration stays empty and is hidden.
        if (surveyInvite.invitationExpiresAt != null) {
            surveyInvite.invitationExpiresAt
            expiration.set(
                    String.format(
                            resourceModel.getString(R.string.home_label_survey_invite_expiration),
                            surveyInvite.invitationExpiresAt!!.toString(CoreApplication.UI_TIME_FORMAT) ?: ""
                    )
            )
            expirationVisible.set(View.VISIBLE)
        } else {
            expirationVisible.set(View.GONE)
        }
    }
}
