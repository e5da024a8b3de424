package factories

import app.auth.AuthenticationModel
import app.data.DataSourceHolder
import app.data.LocalizedStrings
import app.data.OfferwallRepository
import app.data.SurveyRepository
import com.fenlevio.core.api.services.TalkOnlineService
import inject.DelegateProvider
import javax.inject.Provider

/**
 * The component's repository provider over the service provider; kind tells what it builds:
 * 2 the offerwall repository, 3 the survey repository, 19 the info-page data source (with the
 * authentication model and the localized strings).
 */
class TabsFactory(val service: Provider<*>, val kind: Int) : DelegateProvider<Any> {
    private var authenticationModel: Provider<*>? = null
    private var localizedStrings: Provider<*>? = null

    constructor(kind: Int, service: Provider<*>, authenticationModel: Provider<*>, localizedStrings: Provider<*>) :
        this(service, kind) {
        this.authenticationModel = authenticationModel
        this.localizedStrings = localizedStrings
    }

    override fun get(): Any {
        val talkOnlineService = service.get() as TalkOnlineService
        return when (kind) {
            2 -> OfferwallRepository(talkOnlineService)
            3 -> SurveyRepository(talkOnlineService)
            19 -> DataSourceHolder(
                talkOnlineService,
                authenticationModel!!.get() as AuthenticationModel,
                localizedStrings!!.get() as LocalizedStrings
            )
            else -> throw IllegalArgumentException("TabsFactory kind $kind")
        }
    }
}
