/*
 * Holds an external login result with an optional token, continue URL and app-use flag.
 */
package com.fenlevio.core.entity.api.responses

data class ExternalLoginResponse(val data: ExternalLoginData? = null) {

    data class ExternalLoginData(
        val token: String?=null,
        val continue_url: String?=null,
        val can_use_app:Boolean?
    )
}
