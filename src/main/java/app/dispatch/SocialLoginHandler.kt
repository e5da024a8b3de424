package app.dispatch

/** Handles a click on a sign-in button. */
interface SocialLoginHandler {
    fun handleClick()
}
