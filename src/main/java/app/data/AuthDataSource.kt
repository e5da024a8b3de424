/*
 * Holds a TalkOnlineService and an AuthenticationModel, and declares no behaviour of its own.
 */
package app.data

import app.auth.AuthenticationModel
import com.fenlevio.core.api.services.TalkOnlineService

class AuthDataSource(
        val service: TalkOnlineService,
        val authenticationModel: AuthenticationModel
) {
}
