/*
 * Drives the app under Robolectric from its launcher splash into the main shell after a login,
 * against a panel backend that the companion starts once for the whole class. Each test logs in
 * first and then opens MainActivity, either through the splash or directly. It then works the
 * bottom bar, the drawer, list rows or web screens. Where the code only reads the intents the app
 * started through AppRun.nextStarted, those screens are checked but never run, and the current
 * activity stays the one the test holds. Where a test passes an intent to AppRun.open, that screen
 * really starts. Helpers poll with AppRun.idleUntil, so queued main-thread work runs until a
 * condition holds or WAIT elapses.
 */
package com.alvatix.isay

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.survey.OfferwallBucketItem
import app.survey.SectionHeaderItem
import app.survey.SurveyInviteItem
import app.survey.SurveyInviteItemViewModel
import com.fenlevio.core.ui.activities.FragmentContainerActivity
import com.fenlevio.core.ui.activities.LoginActivity
import com.fenlevio.core.ui.activities.MainActivity
import com.fenlevio.core.ui.fragments.WebFragment
import com.fenlevio.core.ui.widget.PointsView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import fragments.HomeFragment
import fragments.ProfileFragment
import fragments.RedeemFragment
import fragments.SurveyOverviewFragment
import fragments.TransactionsFragment
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import com.fenlevio.core.ui.activities.SurveyActivity
import com.fenlevio.core.ui.activities.ProfileActivity
import com.fenlevio.core.ui.activities.InviteActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.backend.PanelServer
import wd.RecyclerViewAdapter

/** The main shell after a login, its tabs, the web view and the drawer's pages, from the app's start. */
@RunWith(RobolectricTestRunner::class)
class MainShellJobsTest {
    /**
     * Class-wide state: every test shares one backend, so data that one test changes on the
     * server, such as a new account, remains for the tests that run after it.
     */
    companion object {
        /** Generous: the machine is shared, and a wait ends as soon as its condition holds. */
        const val WAIT = 20000L
        /**
         * Reading this before startBackend has run throws UninitializedPropertyAccessException.
         */
        lateinit var server: PanelServer

        @JvmStatic @BeforeClass fun startBackend() { server = AppRun.startBackend() }
        @JvmStatic @AfterClass fun stopBackend() = server.stop()
    }

    /**
     * The login must come before the splash opens, because otherwise the splash starts another
     * screen. The cast then throws ClassCastException, and started()!! throws if nothing starts
     * within WAIT.
     */
    private fun main(): MainActivity {
        AppRun.loggedIn(server)
        return AppRun.open(started()!!) as MainActivity
    }

    /** The screen the app's start (the launcher's splash) opens. */
    private fun started(): Intent? = AppRun.nextStarted(AppRun.open(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setClassName(RuntimeEnvironment.getApplication(), "com.fenlevio.core.ui.activities.SplashActivity")), WAIT)

    /**
     * Returns null while no fragment sits in the container, and the callers' `is` and isInstance
     * checks are false on null.
     */
    private fun shown(activity: FragmentActivity): Fragment? =
        activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer)

    /** The rows the tab's list shows, once it has some of [type]. */
    private fun rows(activity: FragmentActivity, type: Class<*>): List<Any> {
        // Holds the last poll's snapshot outside the lambda. If the wait times out, the caller
        // still gets rows, possibly with none of [type], and its own assertions fail instead.
        var items: List<Any> = emptyList()
        AppRun.idleUntil(WAIT) {
            // Takes the first RecyclerView in the fragment's view tree. With no fragment, view or
            // list yet, this yields an empty list and the poll continues.
            val list = shown(activity)?.view?.let { find(it, RecyclerView::class.java) }
            // toList copies the adapter's items, so later changes to the adapter do not alter the
            // list returned.
            items = (list?.adapter as? RecyclerViewAdapter)?.items?.toList() ?: emptyList()
            items.any { type.isInstance(it) }
        }
        return items
    }

    /**
     * Gathers the text of every TextView under [view], in the order AppRun.views yields them.
     */
    private fun texts(view: View): List<String> = AppRun.views(view).filterIsInstance<TextView>().map { it.text.toString() }

    /**
     * Returns the first view of [type] under [view], or null if there is none.
     */
    private fun <T> find(view: View, type: Class<T>): T? = AppRun.views(view).filterIsInstance(type).firstOrNull()

    /** The list row that shows [item], laid out by the list. */
    private fun row(activity: FragmentActivity, item: Any): View {
        // Precondition: a fragment with a created view and a RecyclerView is on screen, otherwise
        // a !! throws.
        val list = find(shown(activity)!!.view!!, RecyclerView::class.java)!!
        // indexOf compares with equals and gives -1 for an item that is not listed. No holder then
        // appears, the wait times out, and holder!! throws.
        val position = (list.adapter as RecyclerViewAdapter).items.indexOf(item)
        // Scrolls first, so a row below the first screenful can get a bound holder.
        list.scrollToPosition(position)
        var holder: RecyclerView.ViewHolder? = null
        // Robolectric lays nothing out by itself. Each poll measures with spec 0 (unspecified) and
        // lays the list out at a fixed 1080 by 1920, so the list binds the rows in that window
        // until one exists for [position].
        AppRun.idleUntil(WAIT) { list.measure(0, 0); list.layout(0, 0, 1080, 1920); list.findViewHolderForAdapterPosition(position).also { holder = it } != null }
        // Throws if the wait ended without a bound holder.
        return holder!!.itemView
    }

    /** Clicks the list row that shows [item], or its view [id], as a tap would. */
    private fun clickRow(activity: FragmentActivity, item: Any, id: Int? = null) =
        row(activity, item).let { id?.let { i -> it.findViewById<View>(i) } ?: it }.performClick()

    /**
     * Runs the drawer item's action as if it were chosen, without opening the drawer. The 100 ms
     * wait with a condition that is never true lets the work the item queued run before the caller
     * goes on.
     */
    private fun drawer(main: MainActivity, id: Int) {
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(id, 0)
        AppRun.idleUntil(100) { false }
    }

    /**
     * Checks the home fragment first, then the drawer header, then both menus' titles in exact
     * order, then that each bottom tab shows its fragment.
     */
    @Test
    fun mainShowsPointsFromMeAndEachTabOpensItsFragment() {
        val main = main()
        assertTrue(AppRun.idleUntil(WAIT) { shown(main) is HomeFragment })
        // The drawer's header shows the member's name and points from /me (the toolbar gets them through an
        // event that an activity subscribes to on an io thread, so it can miss the first one until the next resume).
        val header = main.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
        // Polled, because the header gets its name and points only once the /me answer has
        // arrived.
        assertTrue(AppRun.idleUntil(WAIT) { texts(header).containsAll(listOf("Anna Tester", "1000 points")) })
        val drawerMenu = main.findViewById<NavigationView>(R.id.nav_view).menu
        // Compared as an ordered list, so adding, removing or reordering a drawer entry fails
        // here.
        assertEquals(listOf("Home", "Surveys", "History", "Rewards", "Profile", "Invite friends", "Contact", "FAQ",
            "Terms and conditions", "Privacy policy", "Log out"), (0 until drawerMenu.size()).map { drawerMenu.getItem(it).title.toString() })
        val bar = main.findViewById<BottomNavigationView>(R.id.navigationBar)
        assertEquals(listOf("Home", "Surveys", "History", "Rewards", "Profile"), (0 until bar.menu.size()).map { bar.menu.getItem(it).title.toString() })
        // Home comes last, so each click moves away from the tab selected before it, and the loop
        // ends back on home.
        for ((id, type) in listOf(R.id.menu_surveys to SurveyOverviewFragment::class.java, R.id.menu_history to TransactionsFragment::class.java,
                R.id.menu_redeem to RedeemFragment::class.java, R.id.menu_profile to ProfileFragment::class.java,
                R.id.menu_home to HomeFragment::class.java)) {
            // Clicks the bar's item view found by its menu id, as a tap on the tab would.
            bar.findViewById<View>(id).performClick()
            assertTrue("tab $id", AppRun.idleUntil(WAIT) { type.isInstance(shown(main)) })
        }
    }

    @Test
    fun drawerHeaderOpensProfileAndInviteEntryOpensInvites() {
        val main = main()
        val nav = main.findViewById<NavigationView>(R.id.nav_view)
        nav.getHeaderView(0).findViewById<View>(R.id.drawer_avatar).performClick()
        // Only reads the started intent. ProfileActivity never runs, so main stays current and the
        // next drawer action still works on it.
        assertEquals(ProfileActivity::class.java.name, AppRun.nextStarted(main, WAIT)?.component?.className)
        drawer(main, R.id.menu_sub_invite_friends)
        assertEquals(InviteActivity::class.java.name, AppRun.nextStarted(main, WAIT)?.component?.className)
        // A tab in the drawer selects it in the bottom bar.
        drawer(main, R.id.menu_redeem)
        assertTrue(AppRun.idleUntil(WAIT) { shown(main) is RedeemFragment })
    }

    /** A new member of panel 1, signed up and confirmed on the stand-in: the panel hands it a profile-lock survey. */
    private fun lockedMember(): String {
        val email = "lena.locke@example.com"
        val answers = JSONObject().put("email", email).put("password", "Locked-Pass-1").put("firstname", "Lena")
            .put("surname", "Locke").put("gender", "f").put("birthday", "1990-01-01").put("country", "gb")
            .put("province", "ldn").put("terms", JSONArray().put("1"))
        // Neither the status nor the body is read, so a failed sign-up shows up only in later
        // steps.
        http("registration_surveys/9a1f3c2e-1b7d-4c55-9e0a-2f6d8b4c1a01", JSONObject().put("answers", answers))
        // Must follow the registration call, since the path segment is taken from the mail that
        // step caused the server to send.
        http("confirm/" + server.lastMail(email), JSONObject())
        return AppRun.loggedIn(server, email, "Locked-Pass-1")
    }

    /**
     * Posts [body] as JSON to the client's public v2 path on the server. The call is synchronous,
     * and close releases the response without reading it.
     */
    private fun http(path: String, body: JSONObject) = OkHttpClient().newCall(Request.Builder()
        .url(server.baseUrl() + "v2/public/client-1/" + path)
        .post(body.toString().toRequestBody("application/json".toMediaType())).build()).execute().close()

    /**
     * MainActivity is opened directly rather than through the splash. For a locked member it
     * starts the survey screen at once, and the lock flag is passed as the string "true", not a
     * boolean.
     */
    @Test
    fun mainSendsLockedMemberIntoLockSurvey() {
        lockedMember()
        val main = AppRun.open(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java))
        val next = AppRun.nextStarted(main, WAIT)!!
        assertEquals(SurveyActivity::class.java.name, next.component!!.className)
        assertEquals("9a1f3c2e-1b7d-4c55-9e0a-2f6d8b4c1a03", next.getStringExtra("survey_uuid"))
        assertEquals("true", next.getStringExtra("survey_locked"))
    }

    /**
     * Home lists three external invites with their points, two offerwall buckets and two profile
     * surveys, and a profile survey row opens the survey screen.
     */
    @Test
    fun homeListsInvitesOffersAndProfileSurveys() {
        val main = main()
        // Waits for offerwall bucket rows only. The checks on the other row types rely on those
        // rows being in the same snapshot.
        val items = rows(main, OfferwallBucketItem::class.java)
        // The panel shows at most 3 external invites and 2 offerwall surveys on home.
        assertEquals(listOf("Shopping habits 2025", "Mobile banking", "Summer travel"),
            items.filterIsInstance<SurveyInviteItem>().map { it.title.get() })
        // Each invite shows its points.
        assertEquals(listOf("150", "300", "120"), items.filterIsInstance<SurveyInviteItem>().map { find(row(main, it), PointsView::class.java)!! }
            .map { if (it.visibility == View.VISIBLE) it.findViewById<TextView>(R.id.text_view).text.toString() else "hidden" })
        assertEquals(listOf("Food and drinks", "Travel"), items.filterIsInstance<OfferwallBucketItem>().map { it.offerwallBucket.topic })
        // The profile-survey rows are the SurveyInviteItemViewModel entries, not SurveyInviteItem.
        assertEquals(2, items.filterIsInstance<SurveyInviteItemViewModel>().size)
        // A profile survey answered in the app opens the survey screen.
        clickRow(main, items.filterIsInstance<SurveyInviteItemViewModel>().first())
        val survey = AppRun.nextStarted(main, WAIT)!!
        assertEquals(SurveyActivity::class.java.name, survey.component!!.className)
        assertEquals("9a1f3c2e-1b7d-4c55-9e0a-2f6d8b4c1a04", survey.getStringExtra("survey_uuid"))
        assertEquals("PROFILE", survey.getStringExtra("survey_type"))
    }

    /**
     * On the surveys tab, three buckets and three profile surveys appear, against two of each on
     * home.
     */
    @Test
    fun surveysTabListsItsInvites() {
        val main = main()
        main.findViewById<BottomNavigationView>(R.id.navigationBar).findViewById<View>(R.id.menu_surveys).performClick()
        val items = rows(main, SurveyInviteItem::class.java)
        // Checked after the rows wait, by which time the tab switch has shown its fragment.
        assertTrue(shown(main) is SurveyOverviewFragment)
        assertEquals(listOf("Shopping habits 2025", "Mobile banking", "Summer travel"),
            items.filterIsInstance<SurveyInviteItem>().map { it.title.get() })
        assertEquals(3, items.filterIsInstance<OfferwallBucketItem>().size)
        assertEquals(3, items.filterIsInstance<SurveyInviteItemViewModel>().size)
    }

    /**
     * An external invite opens the web container. A simulated closeWebview redirect brings up a
     * dialog, and confirming it starts main.
     */
    @Test
    fun inviteOpensWebViewAndItsCompletionReturnsToMain() {
        val main = main()
        val invite = rows(main, SurveyInviteItem::class.java).filterIsInstance<SurveyInviteItem>().first()
        clickRow(main, invite)
        val web = AppRun.nextStarted(main, WAIT)!!
        assertEquals(FragmentContainerActivity::class.java.name, web.component!!.className)
        // Only the prefix is checked, so whatever the app appends after it passes.
        assertTrue(web.getStringExtra("url")!!.startsWith("https://surveys.partner.example/s/8841"))
        assertEquals("external survey", web.getStringExtra("type"))
        val screen = AppRun.open(web) as FragmentContainerActivity
        val view = find(screen.window.decorView, WebView::class.java)!!
        // The shadow records the URL passed to loadUrl, because Robolectric renders no page.
        assertTrue(AppRun.idleUntil(WAIT) { shadowOf(view).lastLoadedUrl?.startsWith("https://surveys.partner.example/s/8841") == true })
        // The survey platform sends the member back with a closeWebview redirect when the survey ends.
        view.webViewClient.doUpdateVisitedHistory(view, "https://surveys.partner.example/closeWebview?reason=survey_completed", false)
        confirmDialog()
        // Main must be started by the web screen itself, not by the main activity the test opened
        // first.
        assertEquals(MainActivity::class.java.name, AppRun.nextStarted(screen, WAIT)?.component?.className)
    }

    @Test
    fun offerwallSurveyAndPartnerSurveysOpenInTheWebView() {
        val main = main()
        val items = rows(main, OfferwallBucketItem::class.java)
        clickRow(main, items.filterIsInstance<OfferwallBucketItem>().first())
        val offer = AppRun.nextStarted(main, WAIT)!!
        assertEquals("grl offset survey", offer.getStringExtra("type"))
        val url = offer.getStringExtra("url")!!
        // The offerwall link must carry the age and app parameters between other query parameters,
        // which is why the leading and trailing `&` are part of the check.
        assertTrue(url, url.startsWith("https://offerwall.partner.example/start/1001?") && url.contains("&as=18&isApp=1&"))
        // single throws unless exactly one section header is visible. Its section_action view is
        // clicked, not the whole row.
        clickRow(main, items.filterIsInstance<SectionHeaderItem>().single { it.visibility.get() == View.VISIBLE }, R.id.section_action)
        assertEquals("https://gb.panel.example/partner-surveys?render_context=app", AppRun.nextStarted(main, WAIT)!!.getStringExtra("url"))
    }

    /**
     * Opens the web container directly, with WebFragment's class name and the url and type extras,
     * bypassing main. Returns the activity together with the first WebView in its window.
     */
    private fun webScreen(url: String, type: String): Pair<FragmentContainerActivity, WebView> {
        val screen = AppRun.open(Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity::class.java)
            .putExtra("fragment_class", WebFragment::class.qualifiedName).putExtra("url", url).putExtra("type", type)) as FragmentContainerActivity
        return screen to find(screen.window.decorView, WebView::class.java)!!
    }

    /** Confirms the dialog on screen with its positive button. */
    private fun confirmDialog() {
        var dialog: AlertDialog? = null
        // Polls until the latest dialog is a showing AlertDialog, so an older or dismissed dialog
        // is not confirmed, and keeps it for the click.
        assertTrue(AppRun.idleUntil(WAIT) { (ShadowDialog.getLatestDialog() as? AlertDialog)?.also { dialog = it }?.isShowing == true })
        dialog!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /**
     * Completing a profile web survey only finishes its screen, whereas the external survey above
     * starts main.
     */
    @Test
    fun profileWebSurveyFromSurveysTabClosesWhenCompleted() {
        val main = main()
        main.findViewById<BottomNavigationView>(R.id.navigationBar).findViewById<View>(R.id.menu_surveys).performClick()
        val invite = rows(main, SurveyInviteItemViewModel::class.java).filterIsInstance<SurveyInviteItemViewModel>()
            .first { it.invite.webSurveyUrl != null }
        clickRow(main, invite)
        val web = AppRun.nextStarted(main, WAIT)!!
        assertEquals("profile", web.getStringExtra("type"))
        assertTrue(web.getStringExtra("url")!!.startsWith("https://gb.panel.example/profile-surveys/lifestyle?isApp=1&as=18"))
        val screen = AppRun.open(web)
        val view = find(screen.window.decorView, WebView::class.java)!!
        view.webViewClient.doUpdateVisitedHistory(view, "https://gb.panel.example/closeWebview?reason=survey_completed", false)
        confirmDialog()
        assertTrue(AppRun.idleUntil(WAIT) { screen.isFinishing })
    }

    @Test
    fun externalSurveyPanelPagesLeadBackIntoTheApp() {
        // Only logs in. Each web screen below is opened on its own, without main.
        AppRun.loggedIn(server)
        // The panel's survey list ends the survey screen and shows main afresh; its points page opens the history tab.
        val survey = "https://surveys.partner.example/s/8841"
        val toList = webScreen(survey, "external survey")
        // A visit to the panel's survey list page on the server ends the survey screen.
        toList.second.webViewClient.doUpdateVisitedHistory(toList.second, server.baseUrl() + "de/surveys", false)
        val main = AppRun.nextStarted(toList.first, WAIT)!!
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // Masks the flags, so the check holds whatever other flags the intent carries, as long as
        // CLEAR_TASK is set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, main.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK)
        assertTrue(toList.first.isFinishing)
        val toPoints = webScreen(survey, "external survey")
        toPoints.second.webViewClient.doUpdateVisitedHistory(toPoints.second, server.baseUrl() + "de/my-points", false)
        // The points page starts a screen flagged with the string "true" to open the history tab.
        assertEquals("true", AppRun.nextStarted(toPoints.first, WAIT)!!.getStringExtra("navigateToMyPoints"))
        // Leaving a running external survey asks first.
        val (screen, _) = webScreen("https://surveys.partner.example/s/8841", "external survey")
        // Backing out of a running external survey only finishes the screen after the dialog is
        // confirmed.
        screen.onBackPressedDispatcher.onBackPressed()
        confirmDialog()
        assertTrue(AppRun.idleUntil(WAIT) { screen.isFinishing })
    }

    @Test
    fun drawerOpensEachInfoPage() {
        val main = main()
        for ((id, path) in listOf(R.id.menu_sub_contact to "contact", R.id.menu_sub_terms to "terms",
                R.id.menu_sub_general to "faq", R.id.menu_sub_agb to "privacy")) {
            drawer(main, id)
            val page = AppRun.nextStarted(main, WAIT)!!
            assertEquals(path, page.getStringExtra("path"))
            // This time the page really opens, so its WebView can be checked for the URL it
            // loaded.
            val screen = AppRun.open(page)
            val view = find(screen.window.decorView, WebView::class.java)!!
            assertTrue(path, AppRun.idleUntil(WAIT) { shadowOf(view).lastLoadedUrl == "https://gb.panel.example/$path" })
            // Only the FAQ page tests Back. Once the shadow reports web history, Back calls goBack
            // once and leaves the screen open.
            if (path == "faq") {
                // With web history, Back steps back through it.
                shadowOf(view).setCanGoBack(true)
                (screen as FragmentContainerActivity).onBackPressedDispatcher.onBackPressed()
                assertEquals(1, shadowOf(view).goBackInvocations)
                assertFalse(screen.isFinishing)
            }
        }
    }

    /**
     * Logging out through the drawer and its dialog starts the login screen, finishes main and
     * clears the stored token. After that, the next start from the launcher opens the login
     * screen.
     */
    @Test
    fun logoutFromDrawerReturnsToLoginAndEndsSession() {
        val main = main()
        drawer(main, R.id.menu_sub_logout)
        confirmDialog()
        assertEquals(LoginActivity::class.java.name, AppRun.nextStarted(main, WAIT)?.component?.className)
        assertTrue(main.isFinishing)
        assertNull((core.BaseComponentProvider.getBaseComponent() as app.injection.AppModule).authTokenManager.authToken)
        // The app's next start opens the login.
        while (shadowOf(main).nextStartedActivity != null) Unit
        assertEquals(LoginActivity::class.java.name, started()?.component?.className)
    }
}
