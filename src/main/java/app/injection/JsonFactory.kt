package app.injection

import app.flow.JsonUtils
import com.squareup.moshi.Moshi

/**
 * Provides the app's Moshi (DateTimeUtilsAdapter + KotlinJsonAdapterFactory).
 */
object JsonFactory {
    @JvmStatic
    fun create(module: AppModule): Moshi = JsonUtils.moshi
}
