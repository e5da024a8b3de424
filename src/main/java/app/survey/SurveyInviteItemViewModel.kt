/*
 * Builds the bindable fields for one survey invite row from a Survey and its SurveyInvite, all at
 * construction. Reward points are filled only for unselected rows, and completion is shown as a
 * percent string.
 */
package app.survey

import androidx.databinding.ObservableField
import app.data.LocalizedStrings
import app.injection.AppComponent
import app.logging.log
import com.alvatix.isay.R
import com.fenlevio.core.entity.domain.Survey
import com.fenlevio.core.entity.domain.SurveyInvite
import core.CoreApplication

class SurveyInviteItemViewModel(val survey: Survey, val invite: SurveyInvite, selected: Boolean) : ObservableViewModel() {

    val rewardPoints = ObservableField(0)
    val title = ObservableField("")
    val invitedAt = ObservableField("")
    val completedText = ObservableField("")
    val isSelected = ObservableField(false)
    val isRewardAvailable = ObservableField(false)
    /**
     * Returns the same field as isRewardAvailable, not a copy.
     */
    val rewardAvailable get() = isRewardAvailable
    val isBusy = ObservableField(false)

    val resourceModel: LocalizedStrings

    init {
        resourceModel = (CoreApplication.component as AppComponent).localizedStringsProvider.get()
        log()
        propertyId = R.layout.item_profile_survey_invite
        if (!selected) {
            // Rewards are shown only when the row is not selected and points exist. Availability
            // needs points above 0 and an invite that is not expired, so 50 points with is_expired
            // null is available.
            invite.rewardPoints?.let { points ->
                rewardPoints.set(points)
                isRewardAvailable.set(points > 0 && invite.is_expired != true)
            }
        }
        title.set(survey.title)
        // When invited_at is null, the field is set to null.
        invitedAt.set(invite.invited_at?.toString(CoreApplication.UI_TIME_FORMAT))

        isSelected.set(selected)

        var completed = 0

        val completedPercent = invite.completed_percent
        // Expired invites never show as fully completed
        if (invite.is_expired == true && completedPercent != null && completedPercent == 100) {
            completed = 99
        } else if (invite.completed_percent != null) {
            completed = invite.completed_percent!!
        }

        completedText.set(completed.toString() + "%")
    }
}
