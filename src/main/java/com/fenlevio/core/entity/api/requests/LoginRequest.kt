package com.fenlevio.core.entity.api.requests

/**
 * Body of the authenticate call; meta tells the backend which device and client log in.
 */
data class LoginRequest(
    val username: String,
    val password: String,
    val meta: Meta = Meta()
) {
    data class Meta(
        val device: String = "mobile",
        val medium: String = "android",
        val user_agent: String? = null
    ) {
        companion object {
            fun forUserAgent(userAgent: String?) = Meta(user_agent = userAgent)
        }
    }
}
