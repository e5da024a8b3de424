package app.data

import android.content.Context
import android.content.SharedPreferences
import android.webkit.WebSettings
import com.fenlevio.core.api.services.TalkOnlineService
import core.CoreApplication
import io.reactivex.Observable

/**
 * The texts the screens show. The server's app strings (GET app_strings, kept in the "prefs" file
 * under "app_strings" for the next start) win over the bundled resources, which are the fallback:
 * a resource is looked up on the server under its entry name (R.string.general_label_ok ->
 * "general_label_ok"). A value that is itself a map holds one text per language.
 */
open class LocalizedStrings(
    val context: Context,
    val service: TalkOnlineService,
    val sharedPreferences: SharedPreferences
) {
    @Volatile
    private var strings: Map<String, Any?> = readCache()

    /** The server texts loaded so far (empty until app_strings has been fetched or cached). */
    var translations: Map<*, *>
        get() = strings
        set(value) { strings = value.entries.associate { it.key.toString() to it.value } }

    /** The language the user picked, "" until one is set. */
    var language: String = sharedPreferences.getString("user_lang", null) ?: ""
        private set

    /** The panel picked on the country screen, sent with a new confirmation e-mail. */
    var selectedPanelType: Int? = null

    val userAgent: String by lazy {
        try {
            WebSettings.getDefaultUserAgent(context)
        } catch (e: Exception) {
            System.getProperty("http.agent") ?: ""
        }
    }

    /** Loads the server's texts; they replace the cached ones when they arrive. */
    fun loadResources(): Observable<Map<Any, Any>> =
        service.getAppStrings(CoreApplication.CLIENT_UUID).doOnNext { loaded ->
            strings = loaded.entries.associate { it.key.toString() to it.value }
            val json = org.json.JSONObject(strings).toString()
            sharedPreferences.edit().putString("app_strings", json).apply()
        }

    fun fetchAppStrings(): Observable<Map<Any, Any>> = loadResources()

    /** The server text for the key, else the bundled string of that name, else "". */
    fun translate(key: String): String = serverText(key) ?: bundled(key) ?: ""

    fun getString(key: String): String = translate(key)

    fun getString(id: Int): String = serverText(entryName(id)) ?: context.getString(id)

    fun getStringByKey(key: String): String = translate(key)

    fun stringByKey(key: String): String = translate(key)

    fun getLabel(key: String): String = translate(key)

    fun getLabel(id: Int): String = getString(id)

    /** A string's text; a menu item's id is looked up by its name (the server text, else the bundled string of that name). */
    fun getMenuLabel(id: Int): String = if (typeOf(id) == "string") getString(id) else translate(entryName(id) ?: "")

    private fun typeOf(id: Int): String? = try {
        context.resources.getResourceTypeName(id)
    } catch (e: Exception) {
        null
    }

    fun string(id: Int): String = getString(id)

    /** The server's "true"/"false" (or 1/0) for the bool resource's name, else the resource. */
    fun getBooleanResource(id: Int, default: Boolean = false): Boolean {
        when (serverText(entryName(id))?.trim()?.lowercase()) {
            "true", "1" -> return true
            "false", "0" -> return false
        }
        return try {
            context.resources.getBoolean(id)
        } catch (e: Exception) {
            default
        }
    }

    fun getBoolean(id: Int, default: Boolean = false): Boolean = getBooleanResource(id, default)

    fun bool(id: Int, default: Boolean = false): Boolean = getBooleanResource(id, default)

    /** Keeps the language for the texts and for the next start ("user_lang"). */
    fun setLanguage(code: String) {
        language = code
        sharedPreferences.edit().putString("user_lang", code).apply()
    }

    /** Keeps the ISO code BaseActivity applies to the app's locale ("user_iso"). */
    fun setUserIso(isoCode: String) {
        sharedPreferences.edit().putString("user_iso", isoCode).apply()
    }

    private fun serverText(key: String?): String? {
        if (key == null) return null
        return when (val value = strings[key]) {
            null -> null
            is Map<*, *> -> (value[language] ?: value.values.firstOrNull())?.toString()
            else -> value.toString()
        }
    }

    private fun entryName(id: Int): String? = try {
        context.resources.getResourceEntryName(id)
    } catch (e: Exception) {
        null
    }

    private fun bundled(key: String): String? {
        val id = context.resources.getIdentifier(key, "string", context.packageName)
        return if (id != 0) context.getString(id) else null
    }

    private fun readCache(): Map<String, Any?> {
        val json = sharedPreferences.getString("app_strings", null) ?: return emptyMap()
        return try {
            val obj = org.json.JSONObject(json)
            obj.keys().asSequence().associateWith { key ->
                val value = obj.get(key)
                if (value is org.json.JSONObject) value.keys().asSequence().associateWith { value.get(it) } else value
            }
        } catch (e: Exception) {
            emptyMap()
        }
    }
}
