package app.data

import com.fenlevio.core.api.services.TalkOnlineService

/** The service the points history loads its transactions through. */
class SurveyServiceHolder(val service: TalkOnlineService)
