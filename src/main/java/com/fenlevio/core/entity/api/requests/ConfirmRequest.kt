/*
 * Request body carrying only metadata, whose source defaults to "Android app".
 */
package com.fenlevio.core.entity.api.requests

data class ConfirmRequest(val meta: Meta = Meta()) {

    data class Meta(val source: String = "Android app")
}
