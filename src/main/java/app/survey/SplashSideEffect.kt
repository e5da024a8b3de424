package app.survey

import app.ui.BaseActivity
import com.alvatix.isay.R
import com.fenlevio.core.entity.api.responses.MeResponse
import com.fenlevio.core.entity.domain.User

/**
 * What the e-mail confirmation flow asks of its screen. Each one goes through the view model's
 * event bus and runs with the screen (a BaseActivity) as its argument.
 */
sealed class SplashSideEffect : (Any?) -> Any {

    /** Links the push registration to the user (external id, panel tag, opt-in). */
    class RegisterOnesignal(val user: User?) : SplashSideEffect() {
        override fun invoke(p1: Any?): Any = PushAndRouteActions(user!!, 1).invoke(p1)
    }

    /** The user's panel language becomes the app language. */
    class OpenSplashScreen(val languageCode: String) : SplashSideEffect() {
        override fun invoke(p1: Any?): Any {
            (p1 as BaseActivity).setAppLanguage(languageCode)
            return Unit
        }
    }

    /** The server's error text, else the general error title. */
    class HandleUserError(val response: MeResponse?, val owner: SessionViewModel2) : SplashSideEffect() {
        override fun invoke(p1: Any?): Any {
            (p1 as BaseActivity).showErrorSnackbar(
                response?.error ?: owner.resourceModel.getMenuLabel(R.string.general_error_label_general_title)
            )
            return Unit
        }
    }

    /** The general error, then back to the splash screen, which decides again where to go. */
    object ShowErrorSnackbar : SplashSideEffect() {
        override fun invoke(p1: Any?): Any {
            val activity = p1 as BaseActivity
            activity.showErrorSnackbar(activity.resourceModel.getMenuLabel(R.string.general_error_label_general_title))
            activity.openDeepLinkAndFinish("talkonline://screen/splash_screen", null)
            return Unit
        }
    }

    sealed class SystemNavigation(private val route: String, private val params: Map<String, String>?) : SplashSideEffect() {
        override fun invoke(p1: Any?): Any {
            (p1 as BaseActivity).openDeepLinkAndFinish(route, params)
            return Unit
        }

        /** A new task on the main screen. */
        object Home : SystemNavigation("talkonline://screen/main_screen", mapOf("extra_flags" to "32768"))

        object Login : SystemNavigation("talkonline://screen/login_screen", null)
    }
}
