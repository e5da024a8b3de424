/*
 * Applies session side effects to an AuthRepository, chosen by kind. Kind 0 publishes a User to
 * userSubject and saves it under "user", kind 1 publishes a client config, and any other kind
 * clears the token and removes "user". AuthRepository attaches kind 0 to fetchUser, 1 to
 * fetchClientConfig and 2 to deletePanelist.
 */
package app.data

import app.survey.ActionHandler
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.fenlevio.core.entity.api.responses.ClientConfigResponse
import com.fenlevio.core.entity.domain.User
import com.fenlevio.core.utils.moshi.DateTimeUtilsAdapter

class SessionAction(val repository: AuthRepository, val kind : Int) : ActionHandler {
    override fun invoke(data: Any?): Any? {
        when (kind) {
            0 -> {
                val user = data as User;
                repository.userSubject.onNext(user)

                // Uses the same Moshi setup as savePanel; restoreCachedUser and getUser read this
                // JSON back.
                val json = Moshi.Builder()
                    .add(DateTimeUtilsAdapter())
                    .addLast(KotlinJsonAdapterFactory())
                    .build()
                    .adapter<User>(User::class.java)
                    .toJson(user)

                repository.sharedPreferences.edit().putString("user", json).apply()
            }
            1 -> {
                val clientConfig = data as ClientConfigResponse.ClientConfig
                repository.configSubject.onNext(clientConfig)
            }
            else -> {
                repository.authTokenManager.clearToken()
                repository.sharedPreferences.edit().remove("user").apply()
            }
        }
        // Every kind returns Unit, so callers cannot use the result.
        return Unit
    }
}
