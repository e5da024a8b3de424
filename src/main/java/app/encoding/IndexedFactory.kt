package app.encoding

import android.content.Context
import android.content.SharedPreferences
import app.data.AuthDataSource
import app.data.LocalizedStrings
import app.product.ProductCatalogCache
import io.reactivex.Scheduler
import app.resources.AuthenticationModelImpl
import app.user.AuthTokenStore
import com.fenlevio.core.api.services.TalkOnlineService
import inject.DelegateProvider
import javax.inject.Provider

/**
 * Component provider over three others; kind tells what it builds:
 * 18 the authentication model (service, token store, prefs),
 * 19 the localized strings (context, service, prefs),
 * 23 the product catalogue (its data source, io and main-thread schedulers).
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
        23 -> ProductCatalogCache(
            first.get() as AuthDataSource,
            second.get() as Scheduler,
            third.get() as Scheduler
        )
        else -> throw IllegalArgumentException("IndexedFactory kind $kind")
    }
}
