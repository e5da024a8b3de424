package app.model

/** The three invite lists that InvitesCombiner builds (kotlin.Triple under the name its callers use). */
typealias ProfileSurveyItem = Triple<*, *, *>
