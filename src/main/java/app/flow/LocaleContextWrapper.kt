package app.flow

import android.content.Context
import android.content.ContextWrapper

/**
 * The context that activities attach to once its resources carry the stored language's locale.
 */
class LocaleContextWrapper(base: Context) : ContextWrapper(base)
