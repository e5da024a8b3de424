package authstate

import android.content.Context
import app.user.AuthStateManager

/** Hands out the process-wide [AuthStateManager]. */
object AuthStateManagerFactory {
    @JvmStatic
    fun build(context: Context): AuthStateManager = AuthStateManager.getInstance(context)

    /** Arithmetic of the app's looping byte decoder (AlvatixPanelApp): the hidden bytes stay hidden, it refuses. */
    @JvmStatic
    fun combine(a: Int, b: Int, c: Int, d: Int): Int = throw UnsupportedOperationException("hidden bytes are not decoded")
}
