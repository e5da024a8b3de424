package app.ui.binding

import android.content.Context
import app.data.ProfileServiceHolder
import app.flow.JsonUtils
import com.fenlevio.core.api.services.TalkOnlineService
import inject.DelegateProvider
import javax.inject.Provider

/**
 * Merged "kind" class; as the component's provider: kind 3 gives the app's Moshi, kind 12 (over the
 * service provider) the resend screen's service holder, and built over
 * the context provider it gives the "prefs" SharedPreferences.
 */
class TextChangeHandler(val owner: Any?, val kind: Int) : DelegateProvider<Any> {
    private var contextProvider: Provider<*>? = null

    constructor(owner: Any?, contextProvider: Provider<*>) : this(owner, -1) {
        this.contextProvider = contextProvider
    }

    override fun get(): Any {
        contextProvider?.let { provider ->
            return (provider.get() as Context).getSharedPreferences("prefs", Context.MODE_PRIVATE)
        }
        return when (kind) {
            3 -> JsonUtils.moshi
            12 -> ProfileServiceHolder((owner as Provider<*>).get() as TalkOnlineService)
            else -> throw IllegalArgumentException("TextChangeHandler kind $kind is no provider")
        }
    }
}
