package app.data

import com.fenlevio.core.api.services.TalkOnlineService

/** The service the resend-confirmation screen sends its e-mail request through. */
class ProfileServiceHolder(val service: TalkOnlineService)
