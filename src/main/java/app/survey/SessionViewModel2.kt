package app.survey

import android.content.SharedPreferences
import androidx.databinding.ObservableField
import app.injection.IoSchedulerFactory
import app.data.AuthRepository
import app.data.LocalizedStrings
import app.auth.AuthenticationModel
import app.injection.AppModule
import app.injection.SchedulerProvider
import app.user.AuthTokenStore
import core.CoreApplication
import io.reactivex.Observable
import io.reactivex.Scheduler
import java.util.concurrent.TimeUnit

/**
 * Gets its schedulers and services from the app component once, at construction.
 */
class SessionViewModel2(val sessionKey: String?) : BaseViewModel() {
  val loading = ObservableField(false)
  var ioScheduler: Scheduler
  var mainScheduler: Scheduler
  val authenticationModel: AuthenticationModel
  val tokenManager: AuthTokenStore
  val resourceModel: LocalizedStrings
  val sharedPreferences: SharedPreferences

  init {
    val component = CoreApplication.getComponent<AppModule>()
    val schedulerModule = component.schedulerModule
    ioScheduler = IoSchedulerFactory.get(schedulerModule)
    mainScheduler = SchedulerProvider.mainThreadScheduler(schedulerModule)
    authenticationModel = component.authenticationProvider.get()
    tokenManager = component.tokenManagerProvider.get()
    resourceModel = component.resourceModel
    sharedPreferences = component.providePrefs()
    component.preferenceStore.get()
  }

  /**
   * Confirms the e-mail address with the link's token (the token the answer carries goes to
   * SplashCallback kind 0); without a token, or when the confirmation fails, kind 3 reports the
   * error. The screen listens from onResume (subscribing on an io thread), so a missing token is
   * reported once it listens.
   */
  fun init() {
    val token = sessionKey
    if (token == null) {
      disposables.add(Observable.interval(20, TimeUnit.MILLISECONDS, ioScheduler).filter { events.hasObservers() }
          .take(1).observeOn(mainScheduler).subscribe(SplashCallback(this, 3)::invoke))
      return
    }
    loading.set(true)
    disposables.add((authenticationModel as AuthRepository).service.confirm(CoreApplication.CLIENT_UUID, token)
        .flatMap { FunctionAdapter(13, ResponseMapper(13)).apply(it) as Observable<*> }
        .subscribeOn(ioScheduler)
        .observeOn(mainScheduler)
        .subscribe(SplashCallback(this, 0)::invoke, SplashCallback(this, 3)::invoke))
  }

  /**
   * Fetches the user on the io scheduler and delivers the result on the main scheduler.
   * SplashCallback kind 1 handles success and kind 2 handles errors. The subscription is kept in
   * disposables.
   */
  fun observeAuthState() {
    // Throws ClassCastException if authenticationModel is not an AuthRepository.
    disposables.add((authenticationModel as AuthRepository).fetchUser()
        .subscribeOn(ioScheduler)
        .observeOn(mainScheduler)
        .subscribe(SplashCallback(this, 1)::invoke, SplashCallback(this, 2)::invoke))
  }
}
