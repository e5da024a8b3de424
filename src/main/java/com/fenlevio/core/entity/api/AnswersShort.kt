/*
 * Holds nullable profile answer strings plus one flag check.
 */
package com.fenlevio.core.entity.api

data class AnswersShort (
    val gender: String?,
    val surname: String?,
    val firstname: String?,
    val city: String?,
    val birthday: String?,
    val country: String?,
    val province: String?,
    val verto_enabled: String?
) {
    /**
     * True only for exactly "1" or "true"; null or "TRUE" yields false.
     */
    fun isVertoEnabled(): Boolean {
        return verto_enabled == "1" || verto_enabled == "true"
    }
}
