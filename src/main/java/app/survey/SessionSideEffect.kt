package app.survey

import app.ui.BaseActivity

/** Screen events of the profile entry link; each is invoked with the activity. */
sealed class SessionSideEffect : ActionHandler {

    /** The user's panel language is taken on by the screen. */
    class OpenSplashScreen(val code: String) : SessionSideEffect() {
        override fun invoke(p1: Any?): Any? = (p1 as BaseActivity).setAppLanguage(code)
    }

    /** The session is ready: home, which opens the profile. */
    object RedirectToHome : SessionSideEffect() {
        override fun invoke(p1: Any?): Any? {
            val activity = p1 as BaseActivity
            activity.openDeepLink("talkonline://screen/main_screen", mapOf("navigateToProfile" to "true"))
            activity.finish()
            return Unit
        }
    }
}
