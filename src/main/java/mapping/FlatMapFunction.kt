package mapping

import app.auth.AuthenticationModel
import app.data.AuthDataSource
import com.fenlevio.core.api.services.TalkOnlineService
import inject.DelegateProvider
import javax.inject.Provider

/**
 * Component provider; kind 1 builds the product catalogue's data source from the service and the
 * authentication model.
 */
class FlatMapFunction(
    val serviceProvider: Provider<*>,
    val authenticationModelProvider: Provider<*>,
    val kind: Int
) : DelegateProvider<Any> {
    override fun get(): Any = when (kind) {
        1 -> AuthDataSource(
            serviceProvider.get() as TalkOnlineService,
            authenticationModelProvider.get() as AuthenticationModel
        )
        else -> throw IllegalArgumentException("FlatMapFunction kind $kind")
    }
}
