/*
 * Runs the login jobs end to end under Robolectric: onboarding, form login and its errors,
 * Facebook and NetID sign-in, sign-up, password reset and e-mail confirmation. Tests launch the
 * app or open entry intents through AppRun, and find views by type, by id or by their position in
 * the login form. They then follow each screen to the intent it starts. The companion holds
 * class-wide state: a PanelServer replaced after every test, a NetIdProvider restarted before
 * every test, and system properties that point the app at that provider. signedUp creates an
 * unconfirmed account directly on the server, and lastMail supplies the reset codes and
 * confirmation tokens that tests type in or put into links.
 */
package com.alvatix.isay

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.fenlevio.core.ui.activities.LoginActivity
import com.fenlevio.core.ui.activities.MainActivity
import com.fenlevio.core.ui.activities.OnboardingActivity
import androidx.viewpager.widget.ViewPager
import com.google.android.material.textfield.TextInputLayout
import org.junit.After
import org.junit.AfterClass
import org.junit.Before
import org.junit.BeforeClass
import android.content.Intent
import android.net.Uri
import android.widget.EditText
import android.content.ComponentName
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import net.openid.appauth.AuthorizationManagementActivity
import org.robolectric.Robolectric
import com.facebook.FacebookActivity
import standin.netid.NetIdProvider
import android.widget.CompoundButton
import android.widget.RadioButton
import com.fenlevio.core.ui.activities.RegistrationCountrySelectionActivity
import com.fenlevio.core.ui.activities.ConfirmEmailActivity
import com.fenlevio.core.ui.activities.PasswordResetCodeActivity
import com.fenlevio.core.ui.activities.ResendConfirmationEmailActivity
import com.fenlevio.core.ui.activities.ResetPasswordActivity
import com.fenlevio.core.ui.activities.SplashActivity
import com.fenlevio.core.ui.activities.SurveyActivity
import com.fenlevio.core.ui.activities.UpdatePasswordActivity
import app.ui.BaseActivity
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertNotNull
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.backend.PanelServer

/** Onboarding, log in, sign up and account recovery, run from the app's start against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class LoginJobsTest {
    // A fresh stand-in a test, as these jobs change accounts; the app reads its address when it is created, before
    // @Before runs, so the next test's stand-in starts when a test ends.
    @After fun nextBackend() { server.stop(); server = AppRun.startBackend() }

    // The test environment installs its TLS provider (Conscrypt) as the app starts, after @BeforeClass: the NetID
    // provider is started again on its port so that its TLS and the app's come from the same provider.
    @Before fun sameTls() { netId.port().let { netId.stop(); netId = NetIdProvider.start(it) } }

    /**
     * Both servers are shared by every test through these fields, and nextBackend and sameTls
     * replace them, so tests always read the fields and never keep a copy.
     */
    companion object {
        lateinit var server: PanelServer

        /**
         * Restarted before each test on the port it already had, so the issuer published below
         * keeps pointing at it.
         */
        lateinit var netId: NetIdProvider

        @JvmStatic @BeforeClass fun startBackend() {
            server = AppRun.startBackend()
            netId = NetIdProvider.start()
            // Issuer, client id and redirect URL are handed to the app as system properties, set
            // before any test launches it and cleared in stopBackend.
            System.setProperty("isay.netidIssuer", netId.issuer())
            System.setProperty("isay.netidClientId", NetIdProvider.CLIENT_ID)
            System.setProperty("isay.netidRedirectUrl", "com.alvatix.isay:/netid")
        }

        @JvmStatic @AfterClass fun stopBackend() {
            server.stop()
            netId.stop()
            listOf("isay.netidIssuer", "isay.netidClientId", "isay.netidRedirectUrl").forEach { System.clearProperty(it) }
        }

        /** A browser on the device (AppAuth hands the NetID sign-in to one). */
        fun browserInstalled() {
            // A browser package registered only in the shadow package manager; nothing runs in it,
            // and the NetID test reads its VIEW intent from the started-activity queue and fetches
            // the page itself.
            val browser = ComponentName("org.example.browser", "org.example.browser.Browser")
            val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
            // The package is given a signature because AppAuth's browser selection reads the
            // signatures of each candidate package.
            pm.installPackage(PackageInfo().apply {
                packageName = browser.packageName
                signatures = arrayOf(Signature("0102"))
                applicationInfo = ApplicationInfo().apply { packageName = browser.packageName }
            })
            pm.addActivityIfNotPresent(browser)
            // The filter matches what a browser query resolves: ACTION_VIEW with the BROWSABLE and
            // DEFAULT categories and http or https data.
            pm.addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_BROWSABLE); addCategory(Intent.CATEGORY_DEFAULT)
                addDataScheme("http"); addDataScheme("https")
            })
        }

        const val NEW_MEMBER = "new.member@example.com"

        /** Every view of [type] under [root], in layout order. */
        fun <T : View> views(root: View, type: Class<T>): List<T> = when {
            type.isInstance(root) -> listOf(type.cast(root))
            root is ViewGroup -> (0 until root.childCount).flatMap { views(root.getChildAt(it), type) }
            else -> emptyList()
        }

        /**
         * Searches from the content view, leaving out decor views around it.
         */
        fun <T : View> views(activity: Activity, type: Class<T>) = views(activity.findViewById<View>(android.R.id.content), type)

        /** A member who signed up on the stand-in (as the registration survey does) and has not confirmed yet. */
        fun signedUp(server: PanelServer, email: String = NEW_MEMBER) {
            // The answers are posted straight to the registration survey endpoint with OkHttp,
            // bypassing the app; this password is the one unconfirmedAccountIsToldSo logs in with.
            val answers = JSONObject().put("email", email).put("password", "Member-Pass-1").put("firstname", "Nora")
                .put("surname", "Newman").put("gender", "2").put("birthday", "1990-05-01").put("country", "gb")
                .put("province", "gb_eng").put("terms", JSONArray().put("1"))
            // The survey UUID in this path is the same one
            // signUpPicksThePanelAndOpensItsRegistrationSurvey expects the app to open.
            val response = OkHttpClient().newCall(Request.Builder()
                .url(server.baseUrl() + "v2/public/client-1/registration_surveys/9a1f3c2e-1b7d-4c55-9e0a-2f6d8b4c1a01")
                .post(JSONObject().put("answers", answers).toString().toRequestBody("application/json".toMediaType())).build()).execute()
            // Any answer other than HTTP 200 fails the calling test before it starts the app.
            assertEquals(200, response.code)
        }

        /** Types into the login form's fields and presses its login button (the button under the password field). */
        fun logIn(login: Activity, user: String, password: String) {
            // Both fields are found through their TextInputLayouts by id, and their inner
            // EditTexts are filled.
            val userLayout = login.findViewById<TextInputLayout>(R.id.usernameLayout)
            val passwordLayout = login.findViewById<TextInputLayout>(R.id.passwordLayout)
            userLayout.editText!!.setText(user)
            passwordLayout.editText!!.setText(password)
            // The login button is taken as the child right after the password layout in the same
            // parent. Other tests use offsets 2 (forgotten password) and 4 (NetID) from the same
            // layout, so reordering the form breaks all three.
            val form = passwordLayout.parent as ViewGroup
            (form.getChildAt(form.indexOfChild(passwordLayout) + 1) as Button).performClick()
        }

        /** The text of the snackbar shown on [activity], once one shows. */
        fun snackbarText(activity: Activity): String? {
            // Polls until the snackbar text view exists; if it never shows, null is returned and
            // the caller's assertEquals fails.
            var text: String? = null
            AppRun.idleUntil {
                text = activity.window.decorView.findViewById<TextView>(R.id.snackbar_text)?.text?.toString()
                text != null
            }
            return text
        }
    }

    @Test
    fun onboardingPagesLeadToLogin() {
        // No preferences are set, so launch is a first start and lands on onboarding.
        val onboarding = AppRun.launch()
        assertEquals(OnboardingActivity::class.java, onboarding.javaClass)
        val pager = onboarding.findViewById<ViewPager>(R.id.viewPager)
        assertEquals(5, pager.adapter!!.count)
        // Steps the pager through pages 1 to 4, idling after each so the pager can lay out the new
        // page.
        for (page in 1 until 5) { pager.currentItem = page; AppRun.idleUntil { true } }
        // Collects the go button of each page the pager holds as a child at this moment; only the
        // last visible one is pressed.
        val go = (0 until pager.childCount).map { pager.getChildAt(it).findViewById<Button>(R.id.onboarding_go) }
        go.last { it.visibility == View.VISIBLE }.performClick()
        assertEquals(LoginActivity::class.java.name, AppRun.nextStarted(onboarding)?.component?.className)
        // first_start is read with default true, so false proves onboarding stored it.
        assertFalse(AppRun.prefs().getBoolean("first_start", true))
    }

    @Test
    fun correctLoginOpensMain() {
        // Skips onboarding; nobody is logged in, so launch lands on LoginActivity.
        AppRun.notFirstStart()
        val login = AppRun.launch()
        assertEquals(LoginActivity::class.java, login.javaClass)
        logIn(login, AppRun.EMAIL, AppRun.PASSWORD)
        assertEquals(MainActivity::class.java.name, AppRun.nextStarted(login)?.component?.className)
    }

    // J7: the Facebook button starts the SDK's own login (the SDK set up by its init provider); the form still logs in.
    @Test
    fun facebookButtonStartsTheSdkLoginAndTheFormStillWorks() {
        AppRun.notFirstStart()
        AppRun.manifestProviders()
        val login = AppRun.launch()
        // Only the start of FacebookActivity is checked; the Facebook flow itself is not run, and
        // the same login activity is then used for the form.
        views(login, Button::class.java).single { it.text == "Log in with Facebook" }.performClick()
        assertEquals(FacebookActivity::class.java.name, AppRun.nextStarted(login)?.component?.className)
        logIn(login, AppRun.EMAIL, AppRun.PASSWORD)
        assertEquals(MainActivity::class.java.name, AppRun.nextStarted(login)?.component?.className)
    }

    @Test
    fun wrongPasswordShowsTheError() {
        AppRun.notFirstStart()
        val login = AppRun.launch()
        logIn(login, AppRun.EMAIL, "not-the-password")
        // The backend's rejection is shown as a snackbar.
        assertEquals("Wrong e-mail or password.", snackbarText(login))
        // nextStarted gets 500 here in place of its default; null means login started no screen.
        assertNull(AppRun.nextStarted(login, 500))
    }

    @Test
    fun userNameThatIsNoEmailOrPhoneIsRefused() {
        AppRun.notFirstStart()
        val login = AppRun.launch()
        // A user name that is neither an e-mail address nor a phone number is refused with a
        // snackbar.
        logIn(login, "anna at example", AppRun.PASSWORD)
        assertEquals("Please enter a valid e-mail address or phone number.", snackbarText(login))
    }

    @Test
    fun unconfirmedAccountIsToldSo() {
        // The account exists but is unconfirmed, so even correct credentials do not log in.
        signedUp(server)
        AppRun.notFirstStart()
        val login = AppRun.launch()
        logIn(login, NEW_MEMBER, "Member-Pass-1")
        assertEquals("Please confirm your e-mail address first.", snackbarText(login))
        assertNull(AppRun.nextStarted(login, 500))
    }

    @Test
    fun forgottenPasswordIsResetInThreeSteps() {
        AppRun.notFirstStart()
        val login = AppRun.launch()
        val form = login.findViewById<View>(R.id.passwordLayout).parent as ViewGroup
        // The forgotten-password link is the second child after the password layout; the first is
        // the login button.
        form.getChildAt(form.indexOfChild(login.findViewById(R.id.passwordLayout)) + 2).performClick()
        val reset = AppRun.open(AppRun.nextStarted(login)!!)
        assertEquals(ResetPasswordActivity::class.java, reset.javaClass)
        // The reset screen must have exactly one field and one button; single() fails otherwise.
        views(reset, EditText::class.java).single().setText(AppRun.EMAIL)
        views(reset, Button::class.java).single().performClick()

        val code = AppRun.open(AppRun.nextStarted(reset)!!)
        assertEquals(PasswordResetCodeActivity::class.java, code.javaClass)
        // lastMail returns what the server last mailed to that address, here the reset code.
        code.findViewById<EditText>(R.id.edit_text).setText(server.lastMail(AppRun.EMAIL))
        views(code, Button::class.java).single().performClick()

        val update = AppRun.open(AppRun.nextStarted(code)!!)
        assertEquals(UpdatePasswordActivity::class.java, update.javaClass)
        // Every EditText on the update screen gets the same new password, so all password fields
        // match.
        views(update, EditText::class.java).forEach { it.setText("Fresh-Pass-22") }
        views(update, Button::class.java).single().performClick()
        assertEquals(MainActivity::class.java.name, AppRun.nextStarted(update)?.component?.className)
        // A server login with the new password must succeed, proving that the reset reached the
        // backend.
        assertNotNull(AppRun.loggedIn(server, AppRun.EMAIL, "Fresh-Pass-22"))
    }

    @Test
    fun confirmationEmailIsSentAgain() {
        signedUp(server)
        // Keeps the token of the sign-up mail, so a newer mail can be told apart from it.
        val firstToken = server.lastMail(NEW_MEMBER)
        AppRun.notFirstStart()
        val login = AppRun.launch() as BaseActivity
        // Opens the resend screen through the app's deep-link handler on the login activity.
        login.openDeepLink("talkonline://screen/resendConfirmationEmailScreen", null)
        val resend = AppRun.open(AppRun.nextStarted(login)!!)
        assertEquals(ResendConfirmationEmailActivity::class.java, resend.javaClass)
        val email = views(resend, EditText::class.java).single()
        email.setText(NEW_MEMBER)
        val send = views(resend, Button::class.java).single()
        // Waits for the send button to be enabled once the address is in the field, and only then
        // clicks.
        assertTrue(AppRun.idleUntil { send.isEnabled })
        send.performClick()
        // A new token for the address shows the mail was sent again.
        assertTrue(AppRun.idleUntil { server.lastMail(NEW_MEMBER) != firstToken })
        // A successful send clears the field.
        assertTrue(AppRun.idleUntil { email.text.isEmpty() })
    }

    @Test
    fun confirmLinkConfirmsAndLogsIn() {
        signedUp(server)
        // The link carries the sign-up token and targets the app-package ConfirmEmailActivity,
        // which hands over to the core ConfirmEmailActivity.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://panel.example/confirm?token=" + server.lastMail(NEW_MEMBER)))
            .setClassName(RuntimeEnvironment.getApplication(), "com.alvatix.isay.ui.ConfirmEmailActivity")
        val entry = AppRun.open(link)
        val confirm = AppRun.open(AppRun.nextStarted(entry)!!)
        assertEquals(ConfirmEmailActivity::class.java, confirm.javaClass)
        // The new member's profile survey locks the app until it is answered.
        assertEquals(SurveyActivity::class.java.name, AppRun.nextStarted(confirm)?.component?.className)
    }

    @Test
    fun confirmLinkWithoutTokenShowsTheErrorAndGoesToTheStart() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://panel.example/confirm"))
            .setClassName(RuntimeEnvironment.getApplication(), "com.alvatix.isay.ui.ConfirmEmailActivity")
        val confirm = AppRun.open(AppRun.nextStarted(AppRun.open(link))!!)
        // Without a token, the confirm screen shows an Error snackbar and then starts
        // SplashActivity.
        assertEquals("Error", snackbarText(confirm))
        assertEquals(SplashActivity::class.java.name, AppRun.nextStarted(confirm)?.component?.className)
    }

    @Test
    fun signUpPicksThePanelAndOpensItsRegistrationSurvey() {
        AppRun.notFirstStart()
        val login = AppRun.launch()
        // The sign-up button is the last Button in layout order on the login screen.
        views(login, Button::class.java).last().performClick()
        val selection = AppRun.open(AppRun.nextStarted(login)!!)
        assertEquals(RegistrationCountrySelectionActivity::class.java, selection.javaClass)
        // Waits for the two panel choices to load; it is not asserted, so a failed load shows up
        // at single() below.
        AppRun.idleUntil { views(selection, RadioButton::class.java).size == 2 }
        views(selection, RadioButton::class.java).single { it.text == "United Kingdom" }.performClick()
        // RadioButtons are Buttons too, so the continue button is the only Button that is not a
        // CompoundButton.
        views(selection, Button::class.java).single { it !is CompoundButton }.performClick()
        val survey = AppRun.nextStarted(selection)!!
        assertEquals(SurveyActivity::class.java.name, survey.component?.className)
        assertEquals("REGISTER", survey.getStringExtra("survey_type"))
        assertEquals("9a1f3c2e-1b7d-4c55-9e0a-2f6d8b4c1a01", survey.getStringExtra("survey_uuid"))
    }

    @Test
    fun netIdLoginSignsInAtTheProviderAndOpensMain() {
        browserInstalled()
        // Keeps the default SSL socket factory so finally can restore it, since the default is
        // JVM-wide and would otherwise carry into later tests.
        val trusted = HttpsURLConnection.getDefaultSSLSocketFactory()
        // The device trusts the NetID provider's certificate.
        HttpsURLConnection.setDefaultSSLSocketFactory(netId.trust())
        try {
            AppRun.notFirstStart()
            val login = AppRun.launch()
            val form = login.findViewById<View>(R.id.passwordLayout).parent as ViewGroup
            // The NetID button is the fourth child after the password layout.
            val netIdButton = form.getChildAt(form.indexOfChild(login.findViewById(R.id.passwordLayout)) + 4)
            // Shown because the client config names "netid".
            assertTrue(AppRun.idleUntil { netIdButton.visibility == View.VISIBLE })
            netIdButton.performClick()
            // NetID sign-in also goes through panel selection first, and comes back to a
            // LoginActivity that runs the sign-in.
            val selection = AppRun.open(AppRun.nextStarted(login)!!)
            AppRun.idleUntil { views(selection, RadioButton::class.java).size == 2 }
            views(selection, RadioButton::class.java).single { it.text == "United Kingdom" }.performClick()
            views(selection, Button::class.java).single { it !is CompoundButton }.performClick()
            val netIdLogin = AppRun.open(AppRun.nextStarted(selection)!!) as LoginActivity

            // The sign-in is started for result 15123 (earlier starts for result are passed over).
            var authorization: ShadowActivity.IntentForResult? = null
            assertTrue(AppRun.idleUntil(10000) {
                // generateSequence drains the queue of starts for result until it yields null; any
                // start with another request code is consumed and dropped.
                authorization = generateSequence { shadowOf(netIdLogin).nextStartedActivityForResult }.firstOrNull { it.requestCode == 15123 }
                authorization != null
            })
            // AppAuth's activity hands the sign-in to the browser, where the provider signs the member in and redirects
            // back with a code; Android hands the redirect to its receiver, that to AppAuth's activity, whose result goes
            // back to login.
            val started = { test: (Intent) -> Boolean -> generateSequence { shadowOf(netIdLogin).nextStartedActivity }.first(test) }
            // AppAuth's management activity is built from the authorization intent and set up so
            // it starts the browser, then paused as it would be while the browser is in front.
            val auth = Robolectric.buildActivity(AuthorizationManagementActivity::class.java, authorization!!.intent).setup().pause()
            // started drains nextStartedActivity up to the first intent that passes its test,
            // dropping all before it and throwing if none does; the browser intent's data is the
            // authorization URL, fetched here directly over HTTPS with the trust set above.
            val page = URL(started { it.action == Intent.ACTION_VIEW }.data.toString()).openConnection() as HttpsURLConnection
            // Redirects are not followed, so the provider's redirect to the app's URI stays
            // readable in the Location header.
            page.instanceFollowRedirects = false
            val redirect = Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location"))).addCategory(Intent.CATEGORY_BROWSABLE)
            // Resolving the redirect as the system would must land on AppAuth's
            // RedirectUriReceiverActivity.
            val receiver = RuntimeEnvironment.getApplication().packageManager.resolveActivity(redirect, 0)!!.activityInfo
            assertEquals("net.openid.appauth.RedirectUriReceiverActivity", receiver.name)
            // Opening the receiver makes it start AppAuth's management activity with the response,
            // which the next line picks up by component.
            AppRun.open(redirect.setClassName(receiver.packageName, receiver.name))
            // That intent is delivered as a new intent and the activity resumed, so it completes
            // the flow and sets its result.
            auth.newIntent(started { it.component == auth.intent.component }).resume()
            // The result code and intent are handed back to login by hand, matched to the original
            // start for result.
            shadowOf(netIdLogin).receiveResult(authorization!!.intent, shadowOf(auth.get()).resultCode, shadowOf(auth.get()).resultIntent)
            // The code is traded for tokens, the panel logs the NetID member in, and main opens.
            assertTrue(AppRun.idleUntil(10000) {
                generateSequence { shadowOf(netIdLogin).nextStartedActivity }.any { it.component?.className == MainActivity::class.java.name }
            })
        } finally {
            // Restored even when the test fails.
            HttpsURLConnection.setDefaultSSLSocketFactory(trusted)
        }
    }
}
