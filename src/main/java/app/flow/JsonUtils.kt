package app.flow

import com.fenlevio.core.utils.moshi.DateTimeUtilsAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * Reads cached JSON (user, panel, JWT payloads) with the same Moshi set-up the app writes it with.
 */
object JsonUtils {
    val moshi: Moshi = Moshi.Builder()
        .add(DateTimeUtilsAdapter())
        .addLast(KotlinJsonAdapterFactory())
        .build()

    /** The parsed value, or null when the text is empty or not valid JSON for the type. */
    @JvmStatic
    fun <T> fromJson(type: Class<T>, json: String): T? {
        return try {
            moshi.adapter(type).fromJson(json)
        } catch (e: Exception) {
            null
        }
    }
}
