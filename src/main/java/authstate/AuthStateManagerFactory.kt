package authstate

import android.content.Context
import app.user.AuthStateManager

/** Hands out the process-wide [AuthStateManager]. */
object AuthStateManagerFactory {
    @JvmStatic
    fun build(context: Context): AuthStateManager = AuthStateManager.getInstance(context)
}
