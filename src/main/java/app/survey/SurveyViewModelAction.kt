package app.survey

/**
 * Dialog buttons and follow-ups of the survey screen. Kind 0 (the screenout button) submits the
 * answers given so far; after a saved profile survey kind 1 shows the success dialog whose OK
 * leads home, kind 2 the one whose Yes closes the survey.
 */
class SurveyViewModelAction(val owner: SurveyViewModel3, val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> owner.submit()
            1 -> owner.events.onNext(SurveyActionHandler(owner, 21))
            else -> owner.events.onNext(SurveyActionHandler(owner, 14))
        }
    }
}
