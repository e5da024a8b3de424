/*
 * Turns a callback on the screen into a jump to the login screen. The extras map goes along with
 * the deep link, then the current screen finishes.
 */
package app.survey

import app.action.ActionPerformer
import app.ui.BaseActivity
import java.util.LinkedHashMap

class LoginRedirect(val extras: LinkedHashMap<String, String>, val kind: Int) : (Any?) -> Unit {

    override fun invoke(view: Any?) {
        // Both branches do the same thing, so any kind value leads to the login screen.
        when (kind) {
            0 -> {
                val view = view as ActionPerformer
                (view as BaseActivity).run {
                    openDeepLink("talkonline://screen/login_screen", extras)
                    finish()
                }
            }
            else -> {
                val view = view as ActionPerformer
                (view as BaseActivity).run {
                    openDeepLink("talkonline://screen/login_screen", extras)
                    finish()
                }
            }
        }
    }
}
