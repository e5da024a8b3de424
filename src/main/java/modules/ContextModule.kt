package modules

import android.content.Context

/** The context the update component builds its manager from. */
class ContextModule(val context: Context)
