package conditions

import androidx.core.splashscreen.SplashScreen

/** The splash's keep-on-screen condition until one is set: it never keeps the splash. */
class DefaultCondition(val kind: Int) : SplashScreen.KeepOnScreenCondition {
    override fun shouldKeepOnScreen(): Boolean = false
}
