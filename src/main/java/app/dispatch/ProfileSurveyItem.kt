package app.dispatch

/** An item whose click submits it. */
interface ProfileSurveyItem {
    fun submit()
}
