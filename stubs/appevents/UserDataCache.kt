// Stand-in for the app-events user-data store's state (private in the served Facebook SDK): hashed user data per key, loaded once from preferences.
package appevents

import com.facebook.FacebookSdk
import com.facebook.internal.Utility
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

object UserDataCache {
    const val PREFERENCES = "appevents.UserDataCache"
    const val KEY = "hashedUserData"

    @JvmField
    val hashedValues: ConcurrentHashMap<String?, String?> = ConcurrentHashMap()

    @JvmField
    val initialized = AtomicBoolean(false)

    /** Loads the persisted hashes once. */
    @JvmStatic
    fun initialize() {
        if (initialized.get()) return
        val preferences = FacebookSdk.getApplicationContext().getSharedPreferences(PREFERENCES, 0)
        hashedValues.putAll(Utility.jsonStrToMap(preferences.getString(KEY, "") ?: ""))
        initialized.set(true)
    }

    /** Lower-cases a value; phone numbers ("ph") keep their digits only. */
    @JvmStatic
    fun normalize(key: String, value: String): String {
        val lower = value.trim().lowercase()
        return if (key == "ph") lower.filter { it.isDigit() } else lower
    }
}
