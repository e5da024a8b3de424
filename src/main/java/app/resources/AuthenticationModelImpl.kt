package app.resources

import android.content.SharedPreferences
import app.data.AuthRepository
import app.user.AuthTokenStore
import com.fenlevio.core.api.services.TalkOnlineService
import core.CoreApplication
import io.reactivex.Observable

/**
 * The authentication model the component hands out: AuthRepository plus the two start-up checks
 * the splash screen runs.
 */
class AuthenticationModelImpl(
    service: TalkOnlineService,
    authTokenManager: AuthTokenStore,
    sharedPreferences: SharedPreferences
) : AuthRepository(service, authTokenManager, sharedPreferences) {

    /**
     * With a stored token, asks the backend for a fresh one and stores it; emits whether a token
     * was stored at all.
     */
    fun checkAuthentication(): Observable<Boolean> {
        if (!isLoggedIn()) return Observable.just(false)
        return service.getRefreshedAuthToken(CoreApplication.CLIENT_UUID).map { response ->
            response.data?.token?.let { authTokenManager.saveToken(it) }
            true
        }
    }

    /** Loads the signed-in user (published and cached by fetchUser); fails without a session. */
    fun checkLoginState(): Observable<*> = fetchUser()
}
