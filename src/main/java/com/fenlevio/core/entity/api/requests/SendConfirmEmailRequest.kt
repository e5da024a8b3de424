package com.fenlevio.core.entity.api.requests

/**
 * Asks the backend to send the confirmation e-mail again, for the panel the user picked.
 */
data class SendConfirmEmailRequest(val email: String, val panel: Int?)
