/*
 * Domain copy of the API short-answers record, built field by field, with the verto flag still
 * held as a string.
 */
package com.fenlevio.core.entity.domain

data class AnswersShort (
    val gender: String?,
    val surname: String?,
    val firstname: String?,
    val city: String?,
    val birthday: String?,
    val country: String?,
    val province: String?,
    val vertoEnabled: String?
) {
    constructor(apiAnswersShort: com.fenlevio.core.entity.api.AnswersShort) : this(
        apiAnswersShort.gender,
        apiAnswersShort.surname,
        apiAnswersShort.firstname,
        apiAnswersShort.city,
        apiAnswersShort.birthday,
        apiAnswersShort.country,
        apiAnswersShort.province,
        apiAnswersShort.verto_enabled
    )

    /**
     * Only the exact strings "1" and "true" count as enabled, so null, "0", "TRUE" or any other
     * value gives false.
     */
    fun isVertoEnabled() = vertoEnabled == "1" || vertoEnabled == "true"
}
