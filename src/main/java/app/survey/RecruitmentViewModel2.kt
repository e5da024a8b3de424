/*
 * Holds recruitment screen state. On construction it takes its dependencies from the base
 * component and derives the recruitment URL and the allowed flag from the current user's
 * recruitmentProps. It then watches the email and password fields. Each change to either field is
 * paired with the other field's latest value through FoldFunction(2) and delivered on the main
 * scheduler to RecruitCallback(this, 1); errors are only printed.
 */
package app.survey

import app.data.RecruitRepository
import app.data.LocalizedStrings
import androidx.databinding.ObservableField
import core.CoreApplication
import app.auth.AuthenticationModel
import app.util.toObservable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.functions.BiFunction

class RecruitmentViewModel2 : BaseViewModel() {
    lateinit var authenticationModel: AuthenticationModel
    lateinit var surveyModel: RecruitRepository
    lateinit var ioScheduler: Scheduler
    lateinit var mainScheduler: Scheduler
    lateinit var resourceModel: LocalizedStrings
    val recruitmentUrl: ObservableField<String> = ObservableField("")
    val emailField: ObservableField<String> = ObservableField("")
    val passwordField: ObservableField<String> = ObservableField("")
    val recruitmentAllowed: ObservableField<Boolean> = ObservableField(false)
    val submitEnabled: ObservableField<Boolean> = ObservableField(false)

    init {
        // These lateinit fields must be assigned before the user lookups below read them.
        CoreApplication.getBaseComponent().also { component ->
            ioScheduler = component.ioScheduler()
            mainScheduler = component.mainScheduler
            authenticationModel = component.authenticationModel()
            surveyModel = component.surveyModel()
            resourceModel = component.resourceModel()
        }

        recruitmentUrl.set(authenticationModel.getUser().recruitmentProps?.genericUrl ?: "")
        // Recruitment is allowed only when status.recruitmentAllowed is true and genericUrl is
        // non-empty. Missing props, a null status or an empty URL give false; for example, allowed
        // true with an empty URL yields false.
        recruitmentAllowed.set(
            authenticationModel.getUser().recruitmentProps?.let {
                it.status?.recruitmentAllowed == true &&
                    authenticationModel.getUser().recruitmentProps?.genericUrl?.isNotEmpty() == true
            } ?: false)

        // combineLatest waits until both fields have emitted, and the !! throws if FoldFunction
        // returns null.
        disposables.add(
            Observable.combineLatest(
                emailField.toObservable(),
                passwordField.toObservable(),
                BiFunction<String, String, Any> { email, message -> FoldFunction(2).invoke(email, message)!! },
            )
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(SwitchConsumer(1, RecruitCallback(this, 1)), SwitchConsumer(16) { (it as Throwable).printStackTrace() })
        )
    }
}
