/*
 * Hosts one fragment, picked at runtime from the launching intent, and decides what leaving that
 * fragment does. onCreate creates the class named by the "fragment_class" extra, gives it the
 * whole extras bundle as arguments and puts it in subFragmentContainer. onPostCreate reads the
 * same extras to set the up arrow and the toolbar title. The toolbar home item, onBackPressed and
 * the dispatcher callback all route to handleBack, which uses the "type" extra either to finish,
 * maybe reopening MainActivity first, or to ask for confirmation.
 */
package com.fenlevio.core.ui.activities

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import app.survey.AccountViewModel
import app.survey.DialogConfigSupplier
import app.survey.ScreenAction
import app.ui.BaseActivity
import com.alvatix.isay.R
import com.fenlevio.core.entity.DialogConfiguration
import com.fenlevio.core.ui.fragments.WebFragment
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

class FragmentContainerActivity : BaseActivity() {

    /**
     * Keeps the hosted fragment so handleBack can reach its view model; it is null only until
     * onCreate assigns it.
     */
    var contentFragment: Fragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_fragment_container)

        setupEdgeToEdge(
            window = window,
            statusBarColor = ContextCompat.getColor(this, R.color.cutout_color),
            rootContainer = findViewById<View>(R.id.root_container),
            mainContainer = findViewById<View>(R.id.main_container)
        )

        // The fragment to host is named by its class name in the extras
        contentFragment = Class.forName(intent.extras?.getString("fragment_class")).newInstance() as Fragment
        // The fragment gets the same extras bundle, fragment_class and type included, so it sees
        // every value the activity was started with.
        contentFragment!!.arguments = intent.extras

        // replace clears anything already in subFragmentContainer, and commit is asynchronous, so
        // the fragment is attached only after onCreate returns.
        supportFragmentManager.beginTransaction().apply {
            this.replace(R.id.subFragmentContainer, contentFragment!!)
            this.commit()
        }

        // Enabled from the start and added without an owner, so a system back, including gestures,
        // reaches handleBack and its confirmation dialog unless a hosted fragment's own callback,
        // added later, takes it first.
        onBackPressedDispatcher.addCallback(
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    handleBack()
                }
            }
        )
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        val className = intent.extras?.getString("fragment_class")
        // Two blocking WebFragment flows get no up arrow: "profile lock" when the boolean resource
        // (default true) says it blocks, and "registration netid" in every case. Example:
        // WebFragment with type "profile lock" and the resource false still gets the arrow.
        val isLockSurveyBlocking = className == WebFragment::class.qualifiedName
                && intent.extras?.getString("type") == "profile lock"
                && resourceModel.getBooleanResource(R.bool.is_profile_lock_survey_blocking, true)
        val isNetIdSurveyBlocking = intent.extras?.getString("fragment_class") == WebFragment::class.qualifiedName
                && intent.extras?.getString("type") == "registration netid"

        if (!isLockSurveyBlocking && !isNetIdSurveyBlocking) {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            // mutate gives this drawable its own state, so tinting it with toolbar_arrow leaves
            // other uses of the chevron resource uncoloured.
            val drawable = ContextCompat.getDrawable(this, R.drawable.baseline_chevron_left_24)?.mutate()
            if (drawable != null) {
                val color = ContextCompat.getColor(this, R.color.toolbar_arrow)
                DrawableCompat.setTint(drawable, color)
                findViewById<Toolbar>(R.id.toolbar).navigationIcon = drawable
            }
        }

        // Set title if available (Non-null)
        intent.extras?.run {
            getString("toolbar_title")?.also {
                setToolbarTitle(it)
            }
        }
    }

    /**
     * A configuration change handled here keeps the activity alive without running onCreate again,
     * so the insets and status bar colour are applied again.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setupEdgeToEdge(
            window = window,
            statusBarColor = ContextCompat.getColor(this, R.color.cutout_color),
            rootContainer = findViewById<View>(R.id.root_container),
            mainContainer = findViewById<View>(R.id.main_container)
        )
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> handleBack()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onBackPressed() {
        handleBack()
    }

    /**
     * The two survey types first check whether the web view is on the end page and, if so, exit
     * without asking. After that, every listed type shows the confirmation dialog, and any other
     * or missing type exits at once. Example: type "profile" always gets the dialog; a null type
     * with popToHome "true" starts MainActivity and then finishes.
     */
    fun handleBack() {
        val type = intent.extras?.getString("type")
        if (type == "external survey" || type == "grl offset survey") {
            val viewModel = (contentFragment as? WebFragment)?.viewModel as? AccountViewModel
            // An external survey that already reached its end page closes without confirmation
            val isHomeUrl = viewModel?.run {
                // Both the intent type and the view model's flow must be a survey type. A fragment
                // without an AccountViewModel, or a null currentUrl, counts as not at the end page.
                if (flow == "external survey" || flow == "grl offset survey") {
                    val current = currentUrl
                    if (current != null) {
                        // The end-page path is a translated string and counts as a match anywhere
                        // inside the current URL.
                        val homeUrl = resourceModel.translate("external_survey_endpage_path")
                        current.contains(homeUrl)
                    } else {
                        false
                    }
                } else {
                    false
                }
            } ?: false
            if (isHomeUrl) {
                // popToHome is read as the string "true", not as a boolean extra.
                if (intent.extras?.getString("popToHome") == "true") {
                    startActivity(Intent(this, MainActivity::class.java))
                    finish()
                } else {
                    finish()
                }
                return
            }
        }
        when (type) {
            "external survey", "grl offset survey", "profile lock",
            "registration netid", "profile", "edit profile",
            "registration", "delete", "notification settings",
            "purchase" -> {
                // On this path the method only shows the dialog and never finishes the activity
                // itself; closing is left to the button actions.
                val config = DialogConfiguration().apply {
                    title = resourceModel.translate("survey_confirm_cancel_title")
                    message = resourceModel.translate("survey_confirm_cancel_message")
                    posBtnText = resourceModel.translate("general_label_yes")
                    posBtnAction = ScreenAction(this@FragmentContainerActivity, 6)
                    negBtnText = resourceModel.translate("general_label_cancel")
                    negBtnAction = DialogConfigSupplier(8)
                }
                showConfiguredDialog(config)
            }
            else -> {
                if (intent.extras?.getString("popToHome") == "true") {
                    startActivity(Intent(this, MainActivity::class.java))
                    finish()
                } else {
                    finish()
                }
            }
        }
    }

    companion object {
        @JvmField
        val DEFAULT_INT: Int = 0x0
    }
}
