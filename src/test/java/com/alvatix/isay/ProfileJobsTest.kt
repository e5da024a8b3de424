package com.alvatix.isay

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.ui.BaseActivity
import app.user.AuthStateManager
import com.fenlevio.core.ui.activities.DisconnectNetIdActivity
import com.fenlevio.core.ui.activities.DisconnectNetIdSetPasswordActivity
import com.fenlevio.core.ui.activities.ImageGalleryActivity
import com.fenlevio.core.ui.activities.InviteActivity
import com.fenlevio.core.ui.activities.InviteWithLinkActivity
import com.fenlevio.core.ui.activities.InviteWithLinkAndEmailFormActivity
import com.fenlevio.core.ui.activities.ProfileActivity
import com.fenlevio.core.ui.activities.SurveyActivity
import java.io.File
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.ResponseTypeValues
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import standin.backend.PanelServer

/** Profile, NetID unlink, invite friends and the image gallery (J21, J23, J24, J37) against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class ProfileJobsTest {
    companion object {
        lateinit var server: PanelServer

        @JvmStatic @BeforeClass fun startBackend() { server = AppRun.startBackend() }
        @JvmStatic @AfterClass fun stopBackend() = server.stop()

        const val API = "v2/public/client-1/"

        /** The main screen after a login, then the screen it opens through the app's deep-link router. */
        fun fromMain(route: String, params: Map<String, String>? = null, login: () -> Unit = { AppRun.loggedIn(server) }): Activity {
            login()
            val main = AppRun.launch() as BaseActivity
            main.openDeepLink("talkonline://screen/$route", params)
            return AppRun.open(nextScreen(main)!!)
        }

        /** The next screen of the app that [from] started, past system requests (the notification permission). */
        fun nextScreen(from: Activity): Intent? {
            while (true) {
                val next = AppRun.nextStarted(from) ?: return null
                if (next.component?.packageName == from.packageName) return next
            }
        }

        fun call(path: String, token: String? = null, body: JSONObject? = null): JSONObject {
            val request = Request.Builder().url(server.baseUrl() + API + path)
            token?.let { request.header("Authorization", "Bearer $it") }
            body?.let { request.post(it.toString().toRequestBody("application/json".toMediaType())) }
            return JSONObject(OkHttpClient().newCall(request.build()).execute().body!!.string())
        }

        /** A member who signed up with NetID (no password): the first sign-in opens the account, the second gives its token. */
        fun netIdAccount(netId: String, email: String): String {
            val body = JSONObject().put("provider", "netid").put("panel_id", 1)
                .put("data", JSONObject().put("provider_panelist_id", netId).put("email", email))
            call("external-auth", body = body)
            return call("external-auth", body = body).getJSONObject("data").getString("token")
        }

        /** As after an earlier sign-in: the token in the app's token store. */
        fun signedIn(token: String) {
            AppRun.notFirstStart()
            (core.BaseComponentProvider.getBaseComponent() as app.injection.AppModule).authTokenManager.saveToken(token)
        }

        fun netIdLinks(token: String) =
            call("me", token).getJSONObject("data").getJSONObject("external_auth").getJSONObject("linked_providers").getJSONArray("netid")

        fun views(root: View): List<View> = AppRun.views(root)

        fun shown(activity: Activity, text: String) =
            views(activity.window.decorView).any { it is TextView && it.text.toString() == text && it.isShown }

        /** Taps the row that shows [text], as a finger on it would. */
        fun tap(activity: Activity, text: String) {
            var view: View = views(activity.window.decorView).first { it is TextView && it.text.toString() == text }
            while (!view.hasOnClickListeners()) view = view.parent as View
            view.performClick()
            AppRun.idleUntil(500) { false }
        }

        fun confirmDialog() {
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }

        fun clipboard() = (RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
            .primaryClip?.getItemAt(0)?.text?.toString()
    }

    // J21: the profile lists the user's profile surveys from the stand-in and opens one in the survey screen.
    @Test
    fun profileShowsTheUsersSurveysAndOpensOne() {
        val profile = fromMain("profile_screen") as ProfileActivity
        assertTrue(AppRun.idleUntil { shown(profile, "Your household") })
        assertTrue(shown(profile, "Media and you"))

        tap(profile, "Your household")

        val next = nextScreen(profile)!!
        assertEquals(SurveyActivity::class.java.name, next.component!!.className)
        assertEquals("9a1f3c2e-1b7d-4c55-9e0a-2f6d8b4c1a04", next.getStringExtra("survey_uuid"))
        assertEquals("PROFILE", next.getStringExtra("survey_type"))
    }

    // J21: the profile tab of the main screen lists the same surveys and opens one.
    @Test
    fun profileTabShowsTheSurveysAndOpensOne() {
        AppRun.loggedIn(server)
        val main = AppRun.launch() as com.fenlevio.core.ui.activities.MainActivity
        main.binding.bottomNav.selectedItemId = R.id.menu_profile
        assertTrue(AppRun.idleUntil { shown(main, "Media and you") })

        tap(main, "Media and you")

        assertEquals("9a1f3c2e-1b7d-4c55-9e0a-2f6d8b4c1a05", nextScreen(main)!!.getStringExtra("survey_uuid"))
    }

    // J21: a member with a profile lock sees the lock survey with its points instead of the invites; it opens locked.
    @Test
    fun profileWithALockOffersTheLockSurvey() {
        val token = netIdAccount("netid-lena-0004", "lena@example.com")
        signedIn(token)
        AppRun.launch()
        val profile = AppRun.open(Intent(RuntimeEnvironment.getApplication(), ProfileActivity::class.java)) as ProfileActivity
        val lock = profile.resourceModel.getMenuLabel(R.string.home_label_profile_lock_survey)
        assertTrue(AppRun.idleUntil { shown(profile, lock) })
        assertTrue(shown(profile, "100"))
        assertFalse(shown(profile, "Your household"))

        tap(profile, lock)

        val next = nextScreen(profile)!!
        assertEquals("9a1f3c2e-1b7d-4c55-9e0a-2f6d8b4c1a03", next.getStringExtra("survey_uuid"))
        assertEquals("true", next.getStringExtra("survey_locked"))
    }

    // J21: the account entries: profile questions open the question survey (or the panel's web profile survey), consent
    // opens its page from /me in the web view.
    @Test
    fun profileAccountEntriesOpenTheirScreens() {
        val profile = fromMain("profile_screen") as ProfileActivity
        val questions = profile.resourceModel.getMenuLabel(R.string.profile_item_label_profile_questions)
        val consent = profile.resourceModel.getMenuLabel(R.string.profile_account_consent_settings)
        assertTrue(AppRun.idleUntil { profile.binding.itemList.adapter?.itemCount ?: 0 > 0 })
        profile.binding.itemList.scrollToPosition(profile.binding.itemList.adapter!!.itemCount - 1)
        assertTrue(AppRun.idleUntil { shown(profile, consent) })

        tap(profile, questions)
        assertEquals("PROFILE_QUESTION", nextScreen(profile)!!.getStringExtra("survey_type"))

        tap(profile, consent)
        val web = nextScreen(profile)!!
        assertEquals("https://gb.panel.example/consent?isApp=1&as=18", web.getStringExtra("url"))
        assertEquals("notification settings", web.getStringExtra("type"))

        // A panel with a web profile survey (panel 2): profile questions open it in the web view.
        val other = fromMain("profile_screen") { AppRun.loggedIn(server, "jonas.web@example.com") } as ProfileActivity
        assertTrue(AppRun.idleUntil { shown(other, questions) })
        tap(other, questions)
        val edit = nextScreen(other)!!
        assertEquals("https://de.panel.example/profil?isApp=1&as=18&m_device=mobile&m_medium=android", edit.getStringExtra("url"))
        assertEquals("edit profile", edit.getStringExtra("type"))
    }

    // J22 entry (the delete-profile link): the profile asks at once to delete; cancelled, back leads to the main screen.
    @Test
    fun deleteOnlyProfileAsksAtOnceAndGoesBackToMain() {
        val profile = fromMain("profile_screen", mapOf("showDeleteProfileOnly" to "true")) as ProfileActivity
        assertTrue(AppRun.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()

        profile.onBackPressedDispatcher.onBackPressed()

        assertEquals(com.fenlevio.core.ui.activities.MainActivity::class.java.name, nextScreen(profile)!!.component!!.className)
        assertTrue(profile.isFinishing)
    }

    // J23: from the profile's unlink entry (after a NetID sign-in), the NetID account (the account has a password) is
    // unlinked after the confirmation.
    @Test
    fun unlinkNetIdWithoutPassword() {
        val screen = AppRun.open(unlinkEntry { AppRun.loggedIn(server) }) as DisconnectNetIdActivity
        assertEquals("netid-anna-0001", screen.intent.getStringExtra("provider panelist id"))

        screen.binding.removeContainer.performClick()
        AppRun.idleUntil(1000) { ShadowDialog.getLatestDialog() != null }
        confirmDialog()

        assertTrue(AppRun.idleUntil { screen.isFinishing })
        assertEquals(0, netIdLinks(AppRun.loggedIn(server)).length())
    }

    // J23: a NetID-only account is asked for a password while unlinking, and then logs in with it.
    @Test
    fun unlinkNetIdSettingAPassword() {
        val token = netIdAccount("netid-nora-0002", "nora@example.com")
        val screen = AppRun.open(unlinkEntry {
            signedIn(token)
        }) as DisconnectNetIdSetPasswordActivity

        val fields = views(screen.window.decorView).filterIsInstance<android.widget.EditText>().toList()
        fields[0].setText("Nora-Pass-1")
        fields[1].setText("Nora-Pass-1")
        val button = views(screen.window.decorView).filterIsInstance<android.widget.Button>().first()
        assertTrue(AppRun.idleUntil { button.isEnabled })
        button.performClick()

        assertTrue(AppRun.idleUntil { netIdLinks(token).length() == 0 })
        val login = call("authenticate", body = JSONObject().put("email", "nora@example.com").put("password", "Nora-Pass-1"))
        assertNotNull(login.getJSONObject("data").getString("token"))
    }

    // J23: the password asked while unlinking must be typed twice alike, and the server's rule on it is shown.
    @Test
    fun unlinkPasswordMismatchAndServerRuleAreRefused() {
        val token = netIdAccount("netid-otto-0003", "otto@example.com")
        signedIn(token)
        val screen = AppRun.open(Intent(RuntimeEnvironment.getApplication(), DisconnectNetIdSetPasswordActivity::class.java)
            .putExtra("provider panelist id", "netid-otto-0003")) as DisconnectNetIdSetPasswordActivity
        val fields = views(screen.window.decorView).filterIsInstance<android.widget.EditText>().toList()
        val button = views(screen.window.decorView).filterIsInstance<android.widget.Button>().first()

        fields[0].setText("Otto-Pass-1")
        fields[1].setText("Otto-Pass-2")
        assertTrue(AppRun.idleUntil { button.isEnabled })
        button.performClick()
        assertTrue(AppRun.idleUntil { shown(screen, screen.resourceModel.getMenuLabel(R.string.changepassword_error_passwordsmismatch)) })

        fields[0].setText("short")
        fields[1].setText("short")
        button.performClick()
        assertTrue(AppRun.idleUntil { shown(screen, "The password must be at least 8 characters.") })
        assertEquals(1, netIdLinks(token).length())
    }

    /** After a NetID sign-in (its AppAuth state kept), the profile's unlink entry and the screen it opens. */
    private fun unlinkEntry(login: () -> Unit): Intent {
        val config = AuthorizationServiceConfiguration(Uri.parse(server.baseUrl() + "auth"), Uri.parse(server.baseUrl() + "token"))
        val request = AuthorizationRequest.Builder(config, "isay", ResponseTypeValues.CODE, Uri.parse("com.alvatix.isay:/netid")).build()
        val response = AuthorizationResponse.Builder(request).setAccessToken("netid-access-token").build()
        AuthStateManager.getInstance(RuntimeEnvironment.getApplication()).replace(AuthState(response, null))
        val profile = fromMain("profile_screen", login = login) as ProfileActivity
        val label = profile.resourceModel.translate("profile_account_unlink_netid")
        assertTrue(AppRun.idleUntil { profile.binding.itemList.adapter?.itemCount ?: 0 > 0 })
        profile.binding.itemList.scrollToPosition(profile.binding.itemList.adapter!!.itemCount - 1)
        assertTrue(AppRun.idleUntil { shown(profile, label) })
        tap(profile, label)
        return nextScreen(profile)!!
    }

    // J24: the invite screen sends the e-mail through /me/recruit; the stand-in mails the invitation.
    @Test
    fun inviteSendsTheEmail() {
        val screen = fromMain("invite_friends_screen") as InviteActivity
        screen.binding.message.setText("Join me")
        screen.binding.email.setText("friend.one@")
        AppRun.idleUntil(500) { false }
        assertFalse(screen.binding.inviteButton.isEnabled)
        screen.binding.email.setText("friend.one@example.com")
        assertTrue(AppRun.idleUntil { screen.binding.inviteButton.isEnabled })

        screen.binding.inviteButton.performClick()

        assertTrue(AppRun.idleUntil { server.lastMail("friend.one@example.com") != null })
        assertTrue(server.lastMail("friend.one@example.com")!!.startsWith("https://gb.panel.example/join?ref="))
        // The app clears the field once its answer arrives, which may be after the stand-in has mailed.
        assertTrue(AppRun.idleUntil { screen.binding.email.text.toString() == "" })
    }

    // J24: the invite-with-link screen shows the user's link and copies it.
    @Test
    fun inviteWithLinkCopiesTheLink() {
        val screen = fromMain("invite_friend_with_link_screen") as InviteWithLinkActivity
        val link = screen.binding.linkField.text.toString()
        assertTrue(link.startsWith("https://gb.panel.example/join?ref="))

        screen.binding.copyButton.performClick()

        assertEquals(link, clipboard())
    }

    // J24: the link-and-form screen copies the link, refuses an empty e-mail field and sends a filled one.
    @Test
    fun inviteFormCopiesRefusesEmptyAndSends() {
        val screen = fromMain("invite_friend_with_link_and_email_form_screen") as InviteWithLinkAndEmailFormActivity
        val binding = screen.binding
        binding.inputLayout.findViewById<View>(com.google.android.material.R.id.text_input_end_icon).performClick()
        assertTrue(clipboard()!!.startsWith("https://gb.panel.example/join?ref="))

        val fields = views(binding.root).filterIsInstance<android.widget.EditText>().filter { it != binding.inputField }.toList()
        fields[1].setText("Hello")
        binding.submitButton.performClick()
        assertTrue(AppRun.idleUntil { shown(screen, "The email must be a valid email address.") })

        fields[0].setText("friend.two@example.com")
        assertTrue(AppRun.idleUntil { binding.submitButton.isEnabled })
        binding.submitButton.performClick()

        assertTrue(AppRun.idleUntil { server.lastMail("friend.two@example.com") != null })
    }

    // J37: the gallery shows the images it is given, one page each.
    @Test
    fun galleryShowsItsImages() {
        val dir = RuntimeEnvironment.getApplication().cacheDir
        val files = listOf("a.png", "b.png").map { name ->
            File(dir, name).also { file ->
                file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
        }
        val gallery = AppRun.open(Intent(RuntimeEnvironment.getApplication(), ImageGalleryActivity::class.java)
            .putStringArrayListExtra("image_urls", ArrayList(files.map { it.absolutePath })))
            as ImageGalleryActivity

        assertEquals(2, gallery.viewPager.adapter!!.itemCount)
        assertTrue(AppRun.idleUntil {
            views(gallery.viewPager).filterIsInstance<ImageView>().any { it.drawable != null }
        })
        // The dots indicator follows the pager's pages.
        assertEquals(2, gallery.dotsIndicator.pager!!.count)
    }
}
