package app.ui.binding

import app.logging.Logger2
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult

/**
 * Merged "kind" class. Kind 21: the result of the Facebook login started from the login screen
 * (owner is that screen). No backend call takes a Facebook login, so each outcome is only logged.
 * The binding kinds (0 to 2) and the state holder's provider are for their screens' issues to add.
 */
class RequestFactory(val owner: Any?, val kind: Int) : FacebookCallback<LoginResult> {

    override fun onSuccess(result: LoginResult) {
        Logger2.logInfo()
    }

    override fun onCancel() {
        Logger2.logInfo()
    }

    override fun onError(error: FacebookException) {
        Logger2.logError()
    }
}
