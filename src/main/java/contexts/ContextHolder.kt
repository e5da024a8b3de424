package contexts

import android.content.Context

/** The application context a StateHolder works with. */
class ContextHolder(val context: Context)
