/*
 * Maps a fixed case id to one reaction to a single argument, so one class can stand in for many
 * different callbacks. Error cases log or print the Throwable. Navigation cases treat the argument
 * as a BaseActivity and open a deep-link screen, most of them finishing the current activity. A
 * few cases transform their input and return a value. Because caseId is set at construction and
 * invoke is one when over it, every call on an instance takes the same branch, and a wrong
 * argument type makes that branch's cast throw.
 */
package app.flow

import app.logging.Logger2
import app.panel.sync.OfferwallMapper
import app.ui.BaseActivity
import app.ui.binding.RequestFactory
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.login.LoginManager
import com.fenlevio.core.entity.domain.GrlOferwall
import com.fenlevio.core.entity.domain.Panel
import app.action.ActionPerformer as FrameworkInteractor
import app.survey.LoginViewModel
import java.net.InetAddress
import java.util.Arrays
import java.util.Locale

/**
 * caseId is read on every invoke: 0 to 28 each pick a branch, and any other value, negative ones
 * included, falls into the error-logging else branch.
 */
class CallbackFunction(
    @JvmField val caseId: Int
) : app.survey.ActionHandler {

    override fun invoke(p1: Any?): Any? {
        when(caseId) {
            0  -> {
                // The pager's error stream only logs, as BindingUtils.setViewPagerComponents does.
                p1 as Throwable
                Logger2.log()
                return Unit
            }
            // Cases 1, 15, 16 and 17 print the stack trace to standard error instead of calling
            // Logger2.
            1  -> {
                p1 as Throwable
                p1.printStackTrace()
                return Unit
            }
            2  -> {
                // Cases 2 and 3 behave alike: main_screen opens with no extras and the current
                // activity finishes. Cases 4 and 5 do the same with splash_screen.
                p1 as FrameworkInteractor;
                (p1 as BaseActivity).openDeepLinkAndFinish("talkonline://screen/main_screen",null)
                return Unit
            }
            3  -> {
                p1 as FrameworkInteractor;
                (p1 as BaseActivity).openDeepLinkAndFinish("talkonline://screen/main_screen",null)
                return Unit
            }
            4  -> {
                p1 as FrameworkInteractor;
                (p1 as BaseActivity).openDeepLinkAndFinish("talkonline://screen/splash_screen",null)
                return Unit
            }
            5  -> {
                p1 as FrameworkInteractor;
                (p1 as BaseActivity).openDeepLinkAndFinish("talkonline://screen/splash_screen",null)
                return Unit
            }
            6  -> {
                p1 as Throwable
                Logger2.logError()
                return Unit
            }
            7  -> {
                p1 as Throwable
                return Unit
            }
            8  -> {
                p1 as FrameworkInteractor;
                (p1 as BaseActivity).openDeepLinkAndFinish("talkonline://screen/profile_screen",mapOf(Pair("showDeleteProfileOnly","true")))
                return Unit
            }
            9  -> {
                // Cases 9 and 10 only close the current activity and open no new screen.
                p1 as FrameworkInteractor;
                (p1 as BaseActivity).finish()
                return Unit
            }
            10  -> {
                p1 as FrameworkInteractor;
                (p1 as BaseActivity).finish()
                return Unit
            }
            11  -> {
                p1 as Throwable
                Logger2.logError()
                return Unit
            }
            12  -> {
                p1 as Throwable
                Logger2.logError()
                return Unit
            }
            13  -> {
                // Opens main_screen with navigateToProfile set to the string "true"; case 28 does
                // the same with navigateToMyPoints.
                p1 as FrameworkInteractor;
                (p1 as BaseActivity).openDeepLinkAndFinish("talkonline://screen/main_screen",mapOf(Pair("navigateToProfile","true")))
                return Unit
            }
            14  -> {
                p1 as GrlOferwall
                // Unlike most cases this returns a value, the mapped offerwall, so the handler can
                // serve as a mapping step.
                return OfferwallMapper.map(p1);
            }
            15  -> {
                p1 as Throwable
                p1.printStackTrace()
                return Unit
            }
            16  -> {
                p1 as Throwable
                p1.printStackTrace()
                return Unit
            }
            17  -> {
                p1 as Throwable
                p1.printStackTrace()
                return Unit
            }
            18  -> {
                var data = p1 as List<Panel>
                // Picks the first panel whose countryCode equals the default locale's country in
                // lower case, e.g. a locale with country "DE" matches countryCode "de". The result
                // is null when no panel matches.
                var searchPanel = data.find {
                    (it.countryCode == Locale.getDefault().country.lowercase(Locale.getDefault()))
                }
                // The Pair of all panels and the match (or null) has the shape that
                // DispatchFunction case 13 unpacks.
                return Pair(data, searchPanel)
            }
            19  -> {
                p1 as FrameworkInteractor;
                p1.openScreen("talkonline://screen/country_panel_selection");
                return Unit
            }
            20  -> {
                p1 as InetAddress
                // Returns the textual IP address, or an empty string when hostAddress is null;
                // case 21 is identical.
                return p1.hostAddress ?: "";
            }
            21  -> {
                p1 as InetAddress
                return p1.hostAddress ?: "";
            }
            22  -> {
                p1 as FrameworkInteractor;
                val h = p1 as BaseActivity;
                // Starts the Facebook login flow when no access token is present yet
                if (AccessToken.getCurrentAccessToken() == null) {
                    val callbackManager = CallbackManager.Factory.create()
                    // The activity keeps the same manager that the callback is registered with
                    // below.
                    h.callbackManager = callbackManager
                    // The callback, RequestFactory with id 21, is registered before the login call
                    // so it is in place for the result. Only the email read permission is
                    // requested.
                    LoginManager.getInstance().registerCallback(callbackManager, RequestFactory(h, 21))
                    LoginManager.getInstance().logInWithReadPermissions(h, Arrays.asList("email"))
                    return Unit
                }
                // When a token already exists, no login is started and the branch logs instead.
                Logger2.logInfo()
                h.screenViewModel as LoginViewModel
                return Unit
            }
            23  -> {
                p1 as FrameworkInteractor;
                p1.openScreen("talkonline://screen/reset_password_screen")
                return Unit
            }
            24  -> {
                p1 as FrameworkInteractor;
                p1.openScreen("talkonline://screen/country_panel_selection")
                return Unit
            }
            25  -> {
                p1 as Panel
                return Unit
            }
            26  ->{
                p1 as Throwable;
                Logger2.logError()
                return Unit
            }
            27  -> {
                p1 as FrameworkInteractor;
                // Uses openDeepLink rather than openDeepLinkAndFinish, so the current activity is
                // not finished when login_screen opens.
                val flags = mapOf("extra_flags" to "");
                (p1 as BaseActivity).openDeepLink("talkonline://screen/login_screen",flags)
                return Unit
            }
            28  -> {
                p1 as FrameworkInteractor;
                (p1 as BaseActivity).openDeepLinkAndFinish("talkonline://screen/main_screen",mapOf(Pair("navigateToMyPoints","true")))
                return Unit
            }
            else  -> {
                // Expects a Throwable like the other error cases; any other argument makes the
                // cast throw.
                p1 as Throwable
                Logger2.logError()
                return Unit
            }
        }
    }
}
