/*
 * Wraps registration answers in a string-keyed map whose values may be any non-null type.
 */
package com.fenlevio.core.entity.api.requests

data class RegisterPanelistRequest(
    val answers: Map<String, Any>
)
