package app.survey

/** Kind 0: the account deletion was confirmed in the dialog; the profile deletes the account. */
class ProfileDialogAction(val owner: ProfileViewModel, val kind: Int) : () -> Unit {
    override fun invoke() {
        owner.events.onNext(SurveyAction(owner, 2))
    }
}
