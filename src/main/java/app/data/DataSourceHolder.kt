/*
 * Groups the service, the authentication model and LocalizedStrings in one holder, with no
 * behaviour of its own.
 */
package app.data

import app.auth.AuthenticationModel
import com.fenlevio.core.api.services.TalkOnlineService

class DataSourceHolder(
        val service: TalkOnlineService,
        val authenticationModel: AuthenticationModel,
        val resourceModel: LocalizedStrings
) {
}
