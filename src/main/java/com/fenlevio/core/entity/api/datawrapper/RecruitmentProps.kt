/*
 * Holds a recruitment status and a generic URL, either of which may be null.
 */
package com.fenlevio.core.entity.api.datawrapper

data class RecruitmentProps(val status: Status?, val generic_url: String?) {
    /**
     * Every flag is a nullable Boolean, so a missing value (null) is distinct from false.
     */
    data class Status(
            val recruitment_allowed: Boolean?,
            val redemption_available: Boolean?,
            val surveys_available: Boolean?,
            val reason: String?,
            val reason_code: String?
    )
}
