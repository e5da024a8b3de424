/*
 * Converts the API wrapper's recruitment properties, whose fields may be null, into a domain value
 * whose fields are all non-null. The secondary constructor builds the Status from the nested API
 * status first, then the outer value. A missing status object gets the same defaults as each
 * missing field inside it.
 */
package com.fenlevio.core.entity.domain

import com.fenlevio.core.entity.api.datawrapper.RecruitmentProps as ApiRecruitmentProps

/**
 * Both properties are non-null, so code holding this value needs no null checks.
 */
data class RecruitmentProps (
        val status: Status,
        val genericUrl: String
) {
    // Missing API values fall back to true for the flags and to "" for the texts
    constructor(recruitmentProps: ApiRecruitmentProps) : this(
            status = Status(
                    recruitmentAllowed = recruitmentProps.status?.recruitment_allowed
                            ?: true,
                    redemptionAvailable = recruitmentProps.status?.redemption_available
                            ?: true,
                    surveysAvailable = recruitmentProps.status?.surveys_available ?: true,
                    reason = recruitmentProps.status?.reason ?: "",
                    reasonCode = recruitmentProps.status?.reason_code ?: ""
            ),
            genericUrl = recruitmentProps.generic_url ?: ""
    )

    /**
     * Example: an API status with only recruitment_allowed = false maps to Status(false, true,
     * true, "", "").
     */
    data class Status (
            val recruitmentAllowed: Boolean,
            val redemptionAvailable: Boolean,
            val surveysAvailable: Boolean,
            val reason: String,
            val reasonCode: String
    )
}
