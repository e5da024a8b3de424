/*
 * Login screen state: loading flag, email and password fields, and loginState. Dependencies come
 * from the base component in init, and schedulers are resolved before the config subscription uses
 * them. Config updates arrive on the main scheduler and go to LoginCallbacks in mode 0; errors go
 * to mode 1.
 */
package app.survey

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import app.auth.AuthenticationModel
import app.data.AuthRepository
import app.data.LocalizedStrings
import app.flow.LoginMethod
import app.injection.AppModule
import app.injection.IoSchedulerFactory
import app.injection.MainSchedulerFactory
import app.injection.SchedulerProvider
import core.BaseComponentProvider
import io.reactivex.Scheduler

class LoginViewModel2 : BaseViewModel() {
    val isLoading: ObservableBoolean = ObservableBoolean(false)
    val password: ObservableField<String> = ObservableField("")
    val email: ObservableField<String> = ObservableField("")
    val ioScheduler: Scheduler
    val mainScheduler: Scheduler
    val resourceModel: LocalizedStrings
    val authenticationModel: AuthenticationModel
    var loginState: LoginMethod? = null
    init {
        val component: AppModule = BaseComponentProvider.getBaseComponent() as AppModule
        val schedulers: SchedulerProvider = component.schedulerProvider
        this.ioScheduler = IoSchedulerFactory.get(schedulers)
        this.mainScheduler = MainSchedulerFactory.get(schedulers)
        this.resourceModel = component.resourceModelProvider.get()
        this.authenticationModel = component.authenticationModelProvider.get()
        // Prefills the email field itself with the translated placeholder text, so the field
        // starts non-empty.
        this.email.set(resourceModel.translate("login_placeholder_email"))
        // hide() exposes the config subject only as an observable, and the disposable is kept in
        // the shared container.
        this.disposables.add(
            (this.authenticationModel as AuthRepository).configSubject
                .hide()
                .subscribeOn(this.ioScheduler)
                .observeOn(this.mainScheduler)
                .subscribe(
                    SwitchConsumer(19, LoginCallbacks(this, 0)),
                    SwitchConsumer(20, LoginCallbacks(this, 1))
                )
        )
    }
}
