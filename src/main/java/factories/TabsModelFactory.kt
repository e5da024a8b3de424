package factories

import app.data.RecruitRepository
import app.data.SurveyServiceHolder
import com.fenlevio.core.api.services.TalkOnlineService
import inject.DelegateProvider
import javax.inject.Provider

/**
 * The component's provider over the service provider; kind 1 builds the recruit (invite-a-friend)
 * repository, kind 2 the service holder of the points history.
 */
class TabsModelFactory(val service: Provider<*>, val kind: Int) : DelegateProvider<Any> {
    override fun get(): Any = when (kind) {
        1 -> RecruitRepository(service.get() as TalkOnlineService)
        2 -> SurveyServiceHolder(service.get() as TalkOnlineService)
        else -> throw IllegalArgumentException("TabsModelFactory kind $kind is no provider")
    }
}
