/*
 * Carries out one home-screen action, chosen by kind, each time invoke is called, and always
 * returns Unit. Kinds 0 and 3 record that the like-the-app dialog was shown and differ only in
 * whether it may appear again; both then republish the home items. Kind 1 starts the review flow,
 * kind 2 emits a HomeDataHandler on the presenter's events, and kind 4 opens the partner surveys
 * web page. Any other kind routes to the user's profile-lock survey. The state involved sits in
 * the presenter's shared preferences, review manager and user model.
 */
package app.survey

import android.net.Uri
import androidx.core.net.toUri
import app.ui.SurveyType

/**
 * Joint class for all the methods responsible for the actions to be done on home screen
 *
 * @param presenter a HomeViewModel instance
 */
class HomeActions(
    private val presenter: HomeViewModel,
    private val kind: Int
) : Action0 {

    override fun invoke(): Any {
        when(kind){
            0 -> with(presenter) {
                // Declining for good stores the shown flag and the time, and marks the dialog as
                // not to be shown again.
                sharedPreferences
                    .edit()
                    .putBoolean("isDoYouLikeAppDialogShown", true)
                    .putLong("isDoYouLikeAppDialogShownTimeInMillis", System.currentTimeMillis())
                    .putBoolean("shouldDoYouLikeAppDialogBeShownAgain", false)
                    .apply()
                // Republishes so that the items are rebuilt after the flags change.
                publishItems()
            }
            1 -> presenter.reviewManager.requestReviewFlow()
                .addOnCompleteListener { task -> presenter.onReviewFlowRequested(task) }
            2 -> presenter.events.onNext(HomeDataHandler(presenter, 0))
            3 -> {
                // Stores the same record as kind 0, but the again flag is true, so the dialog may
                // be offered later.
                presenter.sharedPreferences
                    .edit()
                    .putBoolean("isDoYouLikeAppDialogShown", true)
                    .putBoolean("shouldDoYouLikeAppDialogBeShownAgain", true)
                    .putLong("isDoYouLikeAppDialogShownTimeInMillis", System.currentTimeMillis())
                    .apply()
                presenter.publishItems()
            }
            4 -> {
                presenter.navigate(
                    "talkonline://screen/web_view_screen",
                    mapOf(
                        "url" to presenter.authenticationModel.getUser().panel!!.url
                            .replace(
                                "https://dev.",
                                "https://"
                            )
                            .plus("/partner-surveys")
                            .toUri()
                            .buildUpon()
                            .appendQueryParameter("render_context", "app")
                            .build()
                            .toString()
                    )
                )
            }
            else -> {
                // When the user has no profile lock, nothing happens.
                presenter.authenticationModel.getUser().profile_lock?.let {
                    with(it) {
                        when (webSurveyUrl) {
                            // A missing or empty web URL means the lock is answered in the app's
                            // own survey screen, flagged as locked; otherwise it opens in the web
                            // view with the app query parameters added.
                            null, "" -> {
                                presenter.navigate(
                                    "talkonline://screen/survey_screen",
                                    mapOf(
                                        "survey_uuid" to this.survey_uuid!!,
                                        "survey_invite_uuid" to this.uuid,
                                        "survey_type" to SurveyType.PROFILE.name,
                                        "survey_locked" to "true"
                                    )
                                )
                            }
                            else -> {
                                presenter.navigate(
                                    "talkonline://screen/web_view_screen",
                                    mapOf(
                                        "url" to Uri.parse(it.webSurveyUrl)
                                            .buildUpon()
                                            .appendQueryParameter("isApp", "1")
                                            .appendQueryParameter("as", "18")
                                            .build().toString(), "type" to "profile lock", "popToHome" to "true"
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
        return Unit
    }

}
