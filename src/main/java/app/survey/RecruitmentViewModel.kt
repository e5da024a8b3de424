/*
 * Exposes the current user's recruitment generic URL, and whether it's non-empty, as bound fields
 * read once in init from the AuthRepository user. Init also combines two local observable fields,
 * code and email, with combineLatest and FoldFunction. It subscribes on the io scheduler and
 * delivers on the main scheduler to DispatchFunction kind 1, or to CallbackFunction 17 on error.
 * That subscription is kept in disposables.
 */
package app.survey

import androidx.databinding.ObservableField
import app.data.AuthRepository
import app.flow.CallbackFunction
import app.flow.DispatchFunction
import app.injection.AppModule
import app.injection.IoSchedulerFactory
import app.injection.SchedulerProvider
import app.transport.CallbackAdapter
import app.auth.AuthenticationModel
import com.fenlevio.core.entity.domain.RecruitmentProps
import core.BaseComponentProvider
import io.reactivex.Observable
import io.reactivex.Scheduler

class RecruitmentViewModel : BaseViewModel() {
    @JvmField val genericUrl: ObservableField<String>
    @JvmField val hasGenericUrl: ObservableField<Boolean>
    val isLoading: ObservableField<Boolean>
    private val authenticationModel: AuthenticationModel
    private val ioScheduler: Scheduler
    private val mainScheduler: Scheduler

    init {
        // Stays empty when the user has no recruitmentProps or no genericUrl.
        var urlValue = ""
        this.genericUrl = ObservableField("")
        this.hasGenericUrl = ObservableField(false)
        // code and email exist only inside init, so only the combined stream built below holds
        // them.
        val code = ObservableField("")
        val email = ObservableField("")
        this.isLoading = ObservableField(false)
        val appModule: AppModule = BaseComponentProvider.getBaseComponent() as AppModule
        this.ioScheduler = IoSchedulerFactory.get(appModule)
        this.mainScheduler = SchedulerProvider.mainThreadScheduler(appModule.appContext)
        this.authenticationModel = appModule.authenticationModelProvider.get()
        val recruitRepository = appModule.recruitModelProvider.get()
        val localizedStrings = appModule.resourceModelProvider.get()
        val recruitmentProps: RecruitmentProps? = (this.authenticationModel as AuthRepository).getUser().recruitmentProps
        if (recruitmentProps != null) {
            val url: String? = recruitmentProps.genericUrl
            if (url != null) {
                urlValue = url
            }
        }
        this.genericUrl.set(urlValue)
        val recruitmentProps2: RecruitmentProps? = (this.authenticationModel as AuthRepository).getUser().recruitmentProps
        var hasUrl = false
        if (recruitmentProps2 != null) {
            val url2: String? = recruitmentProps2.genericUrl
            // Null and "" both give false, which matches genericUrl being "" in those cases.
            if (url2 != null && url2.length > 0) {
                hasUrl = true
            }
        }
        this.hasGenericUrl.set(hasUrl)
        // combineLatest emits only once both sources have emitted, and then again on each later
        // emission of either one.
        val compositeDisposable = Observable.combineLatest(Observable.create(CallbackAdapter(code, 3)), Observable.create(CallbackAdapter(email, 3)), CallbackAdapter(FoldFunction(3), 15))
            .subscribeOn(this.ioScheduler)
            .observeOn(this.mainScheduler)
            .subscribe(
                SwitchConsumer(16, DispatchFunction(this, 1)),
                SwitchConsumer(17, CallbackFunction(17))
            )
        disposables.add(compositeDisposable)
    }
}
