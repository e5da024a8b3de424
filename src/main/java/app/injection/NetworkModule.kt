package app.injection

import app.network.ServiceFactory
import app.user.AuthTokenStore
import com.fenlevio.core.api.services.TalkOnlineService
import com.squareup.moshi.Moshi
import core.CoreApplication
import okhttp3.OkHttpClient

/**
 * Builds the REST client: Retrofit over OkHttp and Moshi against CoreApplication.BASE_URL.
 */
class NetworkModule {
    /** The base URL every call goes to, read when the service is built. */
    val config: String
        get() = CoreApplication.BASE_URL

    fun provideTalkOnlineService(client: OkHttpClient, moshi: Moshi, tokenStore: AuthTokenStore): TalkOnlineService =
        ServiceFactory.createTalkOnlineService(this, client, moshi, tokenStore)
}
