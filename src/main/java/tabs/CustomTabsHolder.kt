package tabs

import app.injection.NetworkModule
import app.user.AuthTokenStore
import com.squareup.moshi.Moshi
import inject.DelegateProvider
import javax.inject.Provider
import okhttp3.OkHttpClient

/**
 * Provides TalkOnlineService from the network module, the OkHttp client, Moshi and the token store.
 */
class CustomTabsHolder(
    val networkModule: NetworkModule,
    val clientProvider: Provider<*>,
    val moshiProvider: Provider<*>,
    val tokenStoreProvider: Provider<*>
) : DelegateProvider<Any> {
    override fun get(): Any = networkModule.provideTalkOnlineService(
        clientProvider.get() as OkHttpClient,
        moshiProvider.get() as Moshi,
        tokenStoreProvider.get() as AuthTokenStore
    )
}
