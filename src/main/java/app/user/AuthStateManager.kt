package app.user

import android.content.Context
import android.content.SharedPreferences
import net.openid.appauth.AuthState
import org.json.JSONException

/**
 * Keeps the AppAuth (NetID) authorization state in its own preferences file, so that the
 * discovered configuration and the last authorization outcome survive the browser round trip.
 */
class AuthStateManager private constructor(context: Context) {

    private val prefs: SharedPreferences = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE)

    /** The stored state, or an empty one when nothing (readable) is stored. */
    fun loadState(): AuthState {
        val json = prefs.getString(KEY_STATE, null) ?: return AuthState()
        return try {
            AuthState.jsonDeserialize(json)
        } catch (e: JSONException) {
            AuthState()
        }
    }

    fun saveState(state: AuthState) {
        prefs.edit().putString(KEY_STATE, state.jsonSerializeString()).apply()
    }

    /** Stores [state] and hands it back. */
    fun replace(state: AuthState): AuthState {
        saveState(state)
        return state
    }

    companion object {
        private const val STORE_NAME = "AuthState"
        private const val KEY_STATE = "state"

        @Volatile
        private var instance: AuthStateManager? = null

        @JvmStatic
        fun getInstance(context: Context): AuthStateManager =
            instance ?: synchronized(this) {
                instance ?: AuthStateManager(context.applicationContext).also { instance = it }
            }
    }
}
