package app.survey

import android.util.Patterns

/** Kind 1: the invite form can be sent once the e-mail address is valid and a message is written. */
class LoginFieldsCombiner(val kind: Int) {
    operator fun invoke(email: String, message: String): Boolean =
        Patterns.EMAIL_ADDRESS.matcher(email).matches() && message != ""
}
