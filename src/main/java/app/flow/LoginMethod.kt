package app.flow

import android.util.Patterns

/**
 * What the panel accepts as the user name: an e-mail address, a phone number, or either. The
 * client config (authentication_methods) picks it; the login and reset forms check the input with it.
 */
enum class LoginMethod {
    Email,
    Phone,
    EmailAndPhone;

    companion object {
        @JvmStatic
        fun isEmail(input: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(input).matches()

        @JvmStatic
        fun isPhone(input: String): Boolean = Patterns.PHONE.matcher(input).matches()
    }
}
