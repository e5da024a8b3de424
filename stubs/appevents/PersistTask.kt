// Stand-in for the app-events user-data store's writer (private in the served Facebook SDK): saves the hashed user data as JSON.
package appevents

import com.facebook.FacebookSdk

class PersistTask(private val json: String, @JvmField val kind: Int) : Runnable {
    override fun run() {
        FacebookSdk.getApplicationContext()
            .getSharedPreferences(UserDataCache.PREFERENCES, 0)
            .edit()
            .putString(UserDataCache.KEY, json)
            .apply()
    }
}
