/*
 * Keeps loginEnabled in step with the username and password fields. Each change to either field
 * goes, together with the latest value of the other, through LoginFieldsCombiner(1). The result is
 * written on the main scheduler.
 */
package app.survey

import androidx.databinding.ObservableField
import app.data.LocalizedStrings
import app.data.RecruitRepository
import app.util.toObservable
import core.CoreApplication
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.functions.BiFunction
import javax.inject.Inject

class LoginViewModel3 : BaseViewModel() {
    val username = ObservableField("")
    val password = ObservableField("")
    val loginEnabled = ObservableField(false)

    @Inject
    lateinit var ioScheduler: Scheduler

    @Inject
    lateinit var mainScheduler: Scheduler

    @Inject
    lateinit var settingsRepository: RecruitRepository

    @Inject
    lateinit var resourceModel: LocalizedStrings

    init {
        // Injection comes before the stream is built, because ioScheduler and mainScheduler are
        // lateinit.
        CoreApplication.getCoreInjector().inject(this)
        val fieldsCombiner = LoginFieldsCombiner(1)
        // The subscription is held in disposables. A stream error is only printed, and after it
        // the stream ends, so loginEnabled stops updating.
        disposables.add(
            Observable.combineLatest(
                username.toObservable(),
                password.toObservable(),
                BiFunction { first: String, second: String -> fieldsCombiner(first, second) }
            )
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(
                    { loginEnabled.set(it) },
                    { it.printStackTrace() }
                )
        )
    }
}
