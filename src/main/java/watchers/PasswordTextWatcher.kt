package watchers

import android.content.Context
import inject.DelegateProvider

/**
 * Merged "kind" class. Kind 25: the component's provider of the application context (owner is the
 * application). The binding kinds (26 to 29, text watchers of the login, invite and password
 * recovery forms) and kind 6 are for their screens' issues to add.
 */
class PasswordTextWatcher(val owner: Any?, val kind: Int) : DelegateProvider<Any> {
    override fun get(): Any = when (kind) {
        25 -> (owner as Context).applicationContext ?: owner
        else -> throw IllegalArgumentException("PasswordTextWatcher kind $kind is no provider")
    }
}
