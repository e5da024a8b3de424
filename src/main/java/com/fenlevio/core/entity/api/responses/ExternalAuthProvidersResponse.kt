/*
 * Models external auth providers as nested nullable levels, from data down to the panel ids under
 * netid.
 */
package com.fenlevio.core.entity.api.responses

import androidx.annotation.Keep

@Keep
data class ExternalAuthProvidersResponse(val data: Data?) {
    @Keep
    data class Data(val netid: ExternalAuthProvider?) {
        @Keep
        data class ExternalAuthProvider(val panel_ids: List<Int>)
    }
}
