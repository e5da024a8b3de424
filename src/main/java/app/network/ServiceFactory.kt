/*
 * Builds the Retrofit TalkOnlineService on a copy of the given OkHttp client that adds a bearer
 * token header, with Moshi converting bodies and ErrorHandlingCallAdapterFactory shaping Rx
 * results.
 */
package app.network

import app.injection.NetworkModule
import app.user.AuthTokenStore
import com.fenlevio.core.api.services.TalkOnlineService
import com.squareup.moshi.Moshi
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Creates TalkOnlineService: every call carries "Authorization: Bearer <token>" while the token
 * store holds a token, and fails with RetrofitException.
 */
object ServiceFactory {
    @JvmStatic
    fun createTalkOnlineService(
        networkModule: NetworkModule,
        client: OkHttpClient,
        moshi: Moshi,
        tokenStore: AuthTokenStore
    ): TalkOnlineService {
        val authorizedClient = client.newBuilder()
            .addInterceptor { chain ->
                val token = tokenStore.authToken
                // The token is read on every request, so a token stored or cleared later applies
                // to the next call without rebuilding the service; a null or empty token leaves
                // the request untouched.
                val request = if (token.isNullOrEmpty()) chain.request()
                else chain.request().newBuilder().header("Authorization", "Bearer $token").build()
                chain.proceed(request)
            }
            .build()
        // Trimming trailing slashes and then appending one leaves exactly one final slash, as
        // Retrofit's baseUrl requires; a value ending in // ends in a single /.
        return Retrofit.Builder()
            .baseUrl(networkModule.config.trimEnd('/') + "/")
            .client(authorizedClient)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .addCallAdapterFactory(ErrorHandlingCallAdapterFactory())
            .build()
            .create(TalkOnlineService::class.java)
    }
}
