package app.survey

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable

/**
 * A view model that signs in with a login token it holds (ScreenAction kind 1): the token is sent, and on success
 * [nav] continues with it. Nothing in the tree implements it yet; see the closing note of issue 10 (NetID unlink).
 */
interface TokenLoginViewModel {
    val disposables: CompositeDisposable
    val authenticationModel: TokenLogin
    val loginToken: String?
    val ioScheduler: Scheduler
    val mainScheduler: Scheduler
    fun nav(token: String): Any?
    fun handleError(error: Throwable): Any?

    fun interface TokenLogin {
        fun login(token: String, panel: Any?): Observable<*>
    }
}
