package services

import android.content.Context

/** A service bound to the application context. */
class ContextService(@JvmField val context: Context)
