/*
 * Binds a title, a subtitle, a loading flag and an enabled flag for a screen, and fills its
 * injected dependencies from the app component. In init it combines the latest title and subtitle
 * values into one stream. The results go to a callback that holds this model. The stream is
 * subscribed on the injected io scheduler and observed on the main scheduler, and the subscription
 * is added to disposables.
 */
package app.survey

import androidx.databinding.ObservableField
import app.data.SurveyRepository
import app.user.AuthStateManager
import app.data.LocalizedStrings
import core.CoreApplication
import app.injection.AppModule
import app.auth.AuthenticationModel
import io.reactivex.Observable
import io.reactivex.Scheduler
import javax.inject.Inject
import app.transport.CallbackAdapter

class ConnectionViewModel : BaseViewModel() {
    val isLoading: ObservableField<Boolean> = ObservableField(false)
    val title: ObservableField<String> = ObservableField("")
    val subtitle: ObservableField<String> = ObservableField("")
    val isEnabled: ObservableField<Boolean> = ObservableField(false)
    var profile: AuthStateManager? = null
    var query: String? = null

    @Inject
    lateinit var authenticationModel: AuthenticationModel

    @Inject
    lateinit var mainScheduler: Scheduler

    @Inject
    lateinit var ioScheduler: Scheduler

    @Inject
    lateinit var surveyRepository: SurveyRepository

    /** The texts of its messages, from the component. */
    val resourceModel: LocalizedStrings by lazy { (CoreApplication.getBaseComponent() as AppModule).resourceModel() }

    init {
        val appComponent = (CoreApplication.getBaseComponent() as AppModule)
        // Injection must come before the stream below is built: subscribeOn and observeOn read the
        // lateinit schedulers, and reading them earlier would throw.
        appComponent.inject(this)

        val usernameObservable = Observable.create(CallbackAdapter(title, 3))
        val passwordObservable = Observable.create(CallbackAdapter(subtitle, 3))

        disposables.add(Observable
                .combineLatest(usernameObservable, passwordObservable, CallbackAdapter(FoldFunction(0), 10))
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(SwitchConsumer(19, PasswordUpdateCallback(this, 1))))
    }
}
