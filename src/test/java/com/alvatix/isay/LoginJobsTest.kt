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
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.backend.PanelServer

/** Onboarding, log in, sign up and account recovery, run from the app's start against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class LoginJobsTest {
    companion object {
        lateinit var server: PanelServer

        @JvmStatic @BeforeClass fun startBackend() { server = AppRun.startBackend() }
        @JvmStatic @AfterClass fun stopBackend() = server.stop()

        /** Types into the login form's fields and presses its login button (the button under the password field). */
        fun logIn(login: Activity, user: String, password: String) {
            val userLayout = login.findViewById<TextInputLayout>(R.id.usernameLayout)
            val passwordLayout = login.findViewById<TextInputLayout>(R.id.passwordLayout)
            userLayout.editText!!.setText(user)
            passwordLayout.editText!!.setText(password)
            val form = passwordLayout.parent as ViewGroup
            (form.getChildAt(form.indexOfChild(passwordLayout) + 1) as Button).performClick()
        }

        /** The text of the snackbar shown on [activity], once one shows. */
        fun snackbarText(activity: Activity): String? {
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
        val onboarding = AppRun.launch()
        assertEquals(OnboardingActivity::class.java, onboarding.javaClass)
        val pager = onboarding.findViewById<ViewPager>(R.id.viewPager)
        assertEquals(5, pager.adapter!!.count)
        for (page in 1 until 5) { pager.currentItem = page; AppRun.idleUntil { true } }
        val go = (0 until pager.childCount).map { pager.getChildAt(it).findViewById<Button>(R.id.onboarding_go) }
        go.last { it.visibility == View.VISIBLE }.performClick()
        assertEquals(LoginActivity::class.java.name, AppRun.nextStarted(onboarding)?.component?.className)
        assertFalse(AppRun.prefs().getBoolean("first_start", true))
    }

    @Test
    fun correctLoginOpensMain() {
        AppRun.notFirstStart()
        val login = AppRun.launch()
        assertEquals(LoginActivity::class.java, login.javaClass)
        logIn(login, AppRun.EMAIL, AppRun.PASSWORD)
        assertEquals(MainActivity::class.java.name, AppRun.nextStarted(login)?.component?.className)
    }

    @Test
    fun wrongPasswordShowsTheError() {
        AppRun.notFirstStart()
        val login = AppRun.launch()
        logIn(login, AppRun.EMAIL, "not-the-password")
        assertEquals("Wrong e-mail or password.", snackbarText(login))
        assertNull(AppRun.nextStarted(login, 500))
    }
}
