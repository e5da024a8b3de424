/*
 * Holds the profile question pages; list order need not match each page's sequence.
 */
package com.fenlevio.core.entity.api

data class ProfileQuestions(
    val pages: List<ProfileQuestion>
)
