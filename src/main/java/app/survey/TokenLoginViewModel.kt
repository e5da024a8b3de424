package app.survey

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable

/**
 * A view model that sends a token it holds (ScreenAction kind 1): the token is sent, and on success [nav] continues
 * with it. The NetID unlink screen's view model (SurveyViewModel) sends the linked account's id.
 */
interface TokenLoginViewModel {
    val disposables: CompositeDisposable
    val authenticationModel: TokenLogin
    val loginToken: String?
    val ioScheduler: Scheduler
    val mainScheduler: Scheduler
    fun nav(token: String): Any?
    fun handleError(error: Throwable)

    fun interface TokenLogin {
        fun login(token: String, panel: Any?): Observable<*>
    }
}
