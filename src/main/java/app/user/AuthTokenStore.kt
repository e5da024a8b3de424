/*
 * Holds one auth token in memory, mirrored in SharedPreferences under the key "authToken" so a new
 * instance reloads it, and sends it as a Bearer header when requesting a token over OkHttp.
 */
package app.user

import android.content.SharedPreferences
import core.CoreApplication
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class AuthTokenStore(
    private val client: OkHttpClient,
    private val sharedPreferences: SharedPreferences
) {

    var authToken = sharedPreferences.getString("authToken", null)
        private set

    fun saveToken(authToken: String) {
        this.authToken = authToken
        sharedPreferences.edit().putString("authToken", authToken).apply()
    }

    fun clearToken() {
        authToken = null
        sharedPreferences.edit().remove("authToken").apply()
    }

    /** Forgets the token and every stored preference (the member's data on this device). */
    fun deleteAllPreferences() {
        authToken = null
        sharedPreferences.edit().clear().apply()
    }

    fun requestToken(): Response {
        val request = Request.Builder()
            .addHeader("Authorization", "Bearer $authToken")
            .url("${CoreApplication.BASE_URL}/v2/public/${CoreApplication.CLIENT_UUID}/token")
            .build()
        // Runs the call synchronously on the calling thread and blocks it until the response
        // arrives; the caller owns the returned Response and must close it.
        return client.newCall(request).execute()
    }
}
