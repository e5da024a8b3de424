package com.alvatix.isay

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.survey.SurveyViewModel3
import com.fenlevio.core.ui.activities.MainActivity
import com.fenlevio.core.ui.activities.SurveyActivity
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import standin.backend.PanelServer

/** J16 (the in-app survey engine) and J17 (the profile-lock survey), from the app's start against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class SurveyJobsTest {
    companion object {
        lateinit var server: PanelServer

        @JvmStatic @BeforeClass fun startBackend() { server = AppRun.startBackend() }
        @JvmStatic @AfterClass fun stopBackend() = server.stop()

        const val SAM = "sam.surveys@example.com"
    }

    /** Each test starts from the seeded stand-in (the lock and the invites are answered once). */
    @After fun nextBackend() { server.stop(); server = AppRun.startBackend() }

    private fun all(v: View): List<View> = AppRun.views(v)

    private fun withText(v: View, text: String) = all(v).first { it.isShown && (it as? TextView)?.text?.toString() == text }

    private fun click(a: Activity, text: String) {
        withText(a.window.decorView, text).performClick()
        AppRun.idleUntil(300) { false }
    }

    /** The text of the dialog on screen, which is then closed; null when none shows. */
    private fun takeDialog(): String? {
        val d = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } ?: return null
        return all(d.window!!.decorView).mapNotNull { (it as? TextView)?.text?.toString() }.filter { it.isNotEmpty() }
            .joinToString("|").also { d.dismiss() }
    }

    /** The view of the list item at [pos] of the first shown list on [a], scrolled into view. */
    private fun itemView(a: Activity, pos: Int): View {
        val list = all(a.window.decorView).first { it is RecyclerView && it.isShown } as RecyclerView
        list.scrollToPosition(pos)
        var v: View? = null
        AppRun.idleUntil(2000) { list.findViewHolderForAdapterPosition(pos)?.itemView?.also { v = it } != null }
        return v!!
    }

    private fun edits(v: View) = all(v).filterIsInstance<EditText>()

    private fun type(a: Activity, pos: Int, vararg texts: String) {
        edits(itemView(a, pos)).zip(texts).forEach { (e, t) -> e.setText(t) }
        AppRun.idleUntil(700) { false } // the password fields debounce their text
    }

    /** Picks a date on the date question at [pos] through its picker dialog ([month] counts from 0). */
    private fun pickDate(a: Activity, pos: Int, year: Int, month: Int, day: Int) {
        all(itemView(a, pos)).first { it is android.widget.RelativeLayout }.performClick()
        AppRun.idleUntil(300) { false }
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(year, month, day) }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /** The success dialog after a submit: its text, then its button pressed. */
    private fun answerDialog(button: String): String {
        AppRun.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val root = ShadowDialog.getLatestDialog().window!!.decorView
        val text = all(root).mapNotNull { (it as? TextView)?.text?.toString() }.filter { it.isNotEmpty() }.joinToString("|")
        withText(root, button).performClick()
        return text
    }

    private fun survey(a: Activity) = (a as SurveyActivity).screenViewModel as SurveyViewModel3

    /** Opens the survey screen the way the app does and waits for its first page. */
    private fun openSurvey(from: Activity): SurveyActivity {
        val a = AppRun.open(AppRun.nextStarted(from)!!) as SurveyActivity
        AppRun.idleUntil { survey(a).items.isNotEmpty() }
        return a
    }

    /** Clicks the item titled [title] on the main screen's shown list (scrolling it until it shows). */
    private fun clickListItem(main: Activity, title: String) {
        val list = all(main.window.decorView).first { it is RecyclerView && it.isShown } as RecyclerView
        var item: View? = null
        AppRun.idleUntil { (0 until (list.adapter?.itemCount ?: 0)).map { itemView(main, it) }
            .firstOrNull { v -> all(v).any { (it as? TextView)?.text?.toString() == title } }?.also { item = it } != null }
        item!!.performClick()
    }

    private fun me(token: String, query: String = ""): JSONObject = JSONObject(OkHttpClient().newCall(Request.Builder()
        .url(server.baseUrl() + "v2/public/client-1/me" + query).header("Authorization", "Bearer $token").build())
        .execute().body!!.string()).getJSONObject("data")

    @Test
    fun profileSurveyIsAnsweredPageByPageSavedAndShownAgain() {
        val token = AppRun.loggedIn(server, SAM)
        val balance = me(token).getLong("balance")
        val main = AppRun.launch()
        clickListItem(main, "About you")
        val a = openSurvey(main)
        val vm = survey(a)

        // page 1: html, text, number, date, password; a required question left empty is refused
        click(a, "Next")
        assertEquals("Please answer Your nickname.|OK", takeDialog())
        assertEquals(0, vm.currentPage.get())
        type(a, 1, "Annie")
        type(a, 2, "1")
        pickDate(a, 3, 2024, 6, 15)
        type(a, 4, "1234", "1234")
        click(a, "Next")

        // page 2: radio, radio as dropdown, dropdown, checkbox; Back shows page 1 as it was left
        assertEquals(1, vm.currentPage.get())
        click(a, "Back")
        assertEquals("Annie", edits(itemView(a, 1))[0].text.toString())
        click(a, "Next")
        withText(itemView(a, 0), "No").performClick()
        (all(itemView(a, 1)).first { it is Spinner } as Spinner).setSelection(2)
        withText(itemView(a, 3), "Running").performClick()
        click(a, "Next")

        // page 3: matrix and the optional dynamic matrix with one row (from the hours answer), left empty
        assertEquals(2, vm.currentPage.get())
        all(itemView(a, 0)).filter { (it as? TextView)?.text?.toString() == "Daily" }.forEach { it.performClick() }
        assertEquals(1, edits(itemView(a, 1)).size)
        click(a, "Submit")
        assertEquals("Thank you|Your answers were saved.|Yes", answerDialog("Yes"))
        assertTrue(AppRun.idleUntil { a.isFinishing })

        assertEquals(balance + 40, me(token).getLong("balance"))

        // reopened, the survey shows the stored answers
        val again = AppRun.open(a.intent) as SurveyActivity
        AppRun.idleUntil { survey(again).items.isNotEmpty() && edits(itemView(again, 1))[0].text.isNotEmpty() }
        assertEquals("Annie", edits(itemView(again, 1))[0].text.toString())
        assertEquals("1", edits(itemView(again, 2))[0].text.toString())
        assertTrue(all(itemView(again, 3)).any { (it as? TextView)?.text?.toString() == "2024-07-15" })
    }

    @Test
    fun profileLockSurveyIsForcedAndLeadsToMain() {
        val token = AppRun.loggedIn(server, "lena.locked@example.com")
        val a = AppRun.launch() as SurveyActivity
        AppRun.idleUntil { survey(a).items.isNotEmpty() }
        // the locked survey can't be left
        a.onBackPressed()
        assertEquals("Profile survey|Please complete your profile survey first.|OK", takeDialog())
        assertTrue(!a.isFinishing)

        (all(itemView(a, 0)).first { it is Spinner } as Spinner).setSelection(1)
        withText(itemView(a, 1), "Employed").performClick()
        type(a, 2, "York")
        click(a, "Submit")
        assertEquals("Thank you|Your answers were saved.|Yes", answerDialog("Yes"))
        assertTrue(AppRun.idleUntil { a.isFinishing })
        // the stand-in lifted the lock and credited the survey's points; the app now opens main
        val user = me(token)
        assertTrue(user.isNull("profile_lock"))
        assertEquals(100, user.getLong("balance"))
        assertEquals(MainActivity::class.java, AppRun.launch().javaClass)
    }

    /** Logged in through the form, the locked member answers the lock survey and goes on to main. */
    @Test
    fun profileLockSurveyAfterLoginGoesOnToMain() {
        AppRun.notFirstStart()
        val login = AppRun.launch()
        val password = login.findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.passwordLayout)
        login.findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.usernameLayout).editText!!.setText("lena.locked@example.com")
        password.editText!!.setText(AppRun.PASSWORD)
        (password.parent as ViewGroup).let { it.getChildAt(it.indexOfChild(password) + 1) }.performClick()
        val a = openSurvey(login)
        assertEquals("true", a.intent.getStringExtra("survey_locked"))
        (all(itemView(a, 0)).first { it is Spinner } as Spinner).setSelection(2)
        withText(itemView(a, 1), "Student").performClick()
        type(a, 2, "Leeds")
        click(a, "Submit")
        assertEquals("Thank you|Your answers were saved.|OK", answerDialog("OK"))
        assertEquals(MainActivity::class.java.name, AppRun.nextStarted(a)?.component?.className)
    }

    /** The profile questions (PROFILE_QUESTION) as the profile screen opens them: the answers go to /me/answers. */
    @Test
    fun profileQuestionsAreSavedToTheProfile() {
        val token = AppRun.loggedIn(server)
        val main = AppRun.launch() as MainActivity
        main.openDeepLink("talkonline://screen/survey_screen", mapOf("survey_type" to "PROFILE_QUESTION"))
        val a = openSurvey(main)
        type(a, 0, "Anne")
        type(a, 1, "Tester")
        withText(itemView(a, 2), "Female").performClick()
        pickDate(a, 3, 1990, 3, 12)
        type(a, 4, "York")
        click(a, "Submit")
        assertEquals("Thank you|Your answers were saved.|OK", answerDialog("OK"))
        val answers = me(token, "?include=answersShort").getJSONObject("answersShort").getJSONObject("data")
        assertEquals("Anne", answers.getString("firstname"))
        assertEquals("York", answers.getString("city"))
    }

    /** The registration survey (REGISTER) as sign-up opens it: the answers create the account, which is sent its confirm link. */
    @Test
    fun registrationSurveyCreatesTheAccount() {
        AppRun.notFirstStart()
        val login = AppRun.launch() as app.ui.BaseActivity
        login.openDeepLink("talkonline://screen/survey_screen", mapOf("survey_uuid" to "9a1f3c2e-1b7d-4c55-9e0a-2f6d8b4c1a01", "survey_type" to "REGISTER"))
        val a = openSurvey(login)
        type(a, 1, "new.member@example.com")
        type(a, 2, "Secret-Pass-9", "Secret-Pass-9")
        click(a, "Next")
        assertEquals(1, survey(a).currentPage.get())
        type(a, 0, "Nina")
        type(a, 1, "Newman")
        withText(itemView(a, 2), "Female").performClick()
        pickDate(a, 3, 1992, 0, 5)
        fun pick(pos: Int, text: String) = (all(itemView(a, pos)).first { it is Spinner } as Spinner).let { s ->
            s.setSelection((0 until s.adapter.count).first { s.adapter.getItem(it).toString() == text }); AppRun.idleUntil(300) { false } }
        fun region() = all(itemView(a, 5)).first { it is Spinner } as Spinner
        pick(5, "Scotland")
        type(a, 6, "Glasgow")
        // the region list keeps its placeholder and the country's four regions, and shows the stored choice
        assertEquals(5, region().adapter.count)
        assertEquals("gb_sco", survey(a).answers["province"])
        assertEquals("Scotland", region().selectedItem.toString())
        // after a change of country the kept position shows another region, and that region is the answer
        pick(4, "Ireland")
        assertEquals(listOf("Please select", "Leinster", "Munster"), (0 until region().adapter.count).map { region().adapter.getItem(it).toString() })
        assertEquals("Munster", region().selectedItem.toString())
        assertEquals("ie_mun", survey(a).answers["province"])
        click(a, "Next")
        assertEquals(2, survey(a).currentPage.get())
        all(itemView(a, 0)).first { it is android.widget.CheckBox }.performClick()
        click(a, "Submit")
        assertEquals("Almost done|Please confirm your e-mail address with the link we sent you.|OK", answerDialog("OK"))
        assertTrue(server.lastMail("new.member@example.com") != null)
    }

    /** The rules the pages rest on: required, number and choice-count validators, visible_if conditions. */
    @Test
    fun answersAreValidatedAndConditionsShowQuestions() {
        AppRun.loggedIn(server)
        val main = AppRun.launch()
        clickListItem(main, "Your household")
        val a = openSurvey(main)
        val vm = survey(a)
        fun next(): String? { click(a, "Next"); return takeDialog() }

        type(a, 0, "0")
        type(a, 1, "1")
        assertEquals("Please enter at least 1.|OK", next())
        type(a, 0, "13")
        assertEquals("Please enter at most 12.|OK", next())
        type(a, 0, "3a")
        assertEquals("The answer to How many people live in your household? has the wrong format.|OK", next())
        assertEquals(0, vm.currentPage.get())
        type(a, 0, "3")
        type(a, 1, "0")
        // "children_count != 0" hides the children matrix, so its page is passed over
        assertEquals(null, next())
        assertEquals(2, vm.currentPage.get())
        click(a, "Submit")
        assertEquals("Please answer Which pets do you have?.|OK", takeDialog())
        // "pets = 1,2" shows the pet food question while a dog or a cat is chosen
        assertEquals(1, vm.items.size)
        withText(itemView(a, 0), "Dog").performClick()
        AppRun.idleUntil(300) { false }
        assertEquals(2, vm.items.size)
        withText(itemView(a, 0), "Dog").performClick()
        withText(itemView(a, 0), "Fish").performClick()
        AppRun.idleUntil(300) { false }
        assertEquals(listOf("3"), vm.answers["pets"])
        assertEquals(1, vm.items.size)
    }

    /** The invited survey's screen-out expression ends it: one dialog with the survey's action, which submits the answers so far. */
    @Test
    fun screenoutExpressionStopsTheSurvey() {
        val token = AppRun.loggedIn(server, SAM)
        val balance = me(token).getLong("balance")
        val main = AppRun.launch()
        clickListItem(main, "About you")
        val a = openSurvey(main)
        type(a, 1, "Annie")
        type(a, 2, "0")
        click(a, "Next")
        withText(itemView(a, 0), "No").performClick()
        (all(itemView(a, 1)).first { it is Spinner } as Spinner).setSelection(1)
        (all(itemView(a, 2)).first { it is Spinner } as Spinner).setSelection(2)
        withText(itemView(a, 3), "Running").performClick()
        click(a, "Next")
        // region "south" meets the screenout expression: one screenout message shows and the page stays
        assertEquals(1, ShadowDialog.getShownDialogs().count { it.isShowing })
        assertEquals(1, survey(a).currentPage.get())
        assertEquals("Thank you|This survey is not for your region.|Close survey", answerDialog("Close survey"))
        // the stand-in takes the answers so far as a screen-out and books its points
        assertEquals("Thank you|Your answers were saved.|Yes", answerDialog("Yes"))
        assertTrue(AppRun.idleUntil { a.isFinishing })
        assertEquals(balance + 10, me(token).getLong("balance"))
    }
}
