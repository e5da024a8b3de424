package mapping

import app.auth.AuthenticationModel
import app.data.AuthDataSource
import com.fenlevio.core.api.services.TalkOnlineService
import inject.DelegateProvider
import javax.inject.Provider

/** The component's provider of the authentication data source (service and authentication model). */
class FlatMapFunction(val service: Provider<*>, val authenticationModel: Provider<*>, val kind: Int) : DelegateProvider<Any> {
    override fun get(): Any = AuthDataSource(
        service.get() as TalkOnlineService,
        authenticationModel.get() as AuthenticationModel
    )
}
