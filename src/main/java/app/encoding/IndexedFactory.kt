package app.encoding

import android.content.Context
import android.content.SharedPreferences
import app.data.LocalizedStrings
import app.resources.AuthenticationModelImpl
import app.user.AuthTokenStore
import com.fenlevio.core.api.services.TalkOnlineService
import inject.DelegateProvider
import javax.inject.Provider

/**
 * Component provider over three others; kind tells what it builds:
 * 18 the authentication model (service, token store, prefs),
 * 19 the localized strings (context, service, prefs).
 */
class IndexedFactory(
    val kind: Int,
    val first: Provider<*>,
    val second: Provider<*>,
    val third: Provider<*>
) : DelegateProvider<Any> {
    override fun get(): Any = when (kind) {
        18 -> AuthenticationModelImpl(
            first.get() as TalkOnlineService,
            second.get() as AuthTokenStore,
            third.get() as SharedPreferences
        )
        19 -> LocalizedStrings(
            first.get() as Context,
            second.get() as TalkOnlineService,
            third.get() as SharedPreferences
        )
        else -> throw IllegalArgumentException("IndexedFactory kind $kind")
    }
}
