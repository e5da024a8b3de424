/*
 * Hosts a survey screen whose behaviour is fixed by intent extras read once in onCreate. Those
 * extras feed a SurveyViewModelFactory, and the resulting view model becomes both the screen view
 * model and the binding's item. Back handling depends on the parsed state. A popToHome extra jumps
 * to MainActivity, a locked survey only shows an alert, a profile question asks for confirmation,
 * and anything else goes back normally. The toolbar up arrow is shown only for profile questions
 * and is routed through the same back logic.
 */
package com.fenlevio.core.ui.activities

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.ViewModelProvider
import app.ui.BaseActivity
import app.ui.SurveyType
import com.alvatix.isay.R
import com.fenlevio.core.entity.DialogConfiguration
import app.ui.binding.RecyclerBinding
import viewmodels.SurveyViewModelFactory
import app.logging.Logger2
import app.survey.SurveyViewModel3 as SurveyViewModel

class SurveyActivity : BaseActivity() {

    /**
     * Set from the survey_locked extra. While it is true, a back press shows an alert instead of
     * leaving the screen.
     */
    private var locked = false
    /**
     * Read from the navigateToHome extra and only passed on to the view model factory.
     */
    private var navigateToHome = false
    private lateinit var surveyType: SurveyType
    private lateinit var binding: RecyclerBinding

    companion object {
        const val SCREEN_LOCK_NONE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_survey)
        Logger2.log()

        setupEdgeToEdge(window, ContextCompat.getColor(this, R.color.cutout_color), binding.rootContainer, binding.mainContainer)

        val surveyId = intent.getStringExtra("survey_uuid")
        val surveyInviteId = intent.getStringExtra("survey_invite_uuid")
        // valueOf needs the exact enum name. A missing extra becomes an empty string and, like any
        // unknown name, makes valueOf throw IllegalArgumentException, so callers must always send
        // a valid survey_type.
        surveyType = SurveyType.valueOf(intent.getStringExtra("survey_type") ?: "")
        // toBoolean is true only for "true" in any letter case. For example, "TRUE" gives true,
        // while "yes" or a missing extra gives false.
        locked = intent.getStringExtra("survey_locked")?.toBoolean() ?: false
        navigateToHome = intent.getStringExtra("navigateToHome")?.toBoolean() ?: false
        val screenoutExpression = intent.getStringExtra("screenout_expression")
        val screenoutHeading = intent.getStringExtra("screenout_heading")
        val screenoutText = intent.getStringExtra("screenout_text")
        val buttonText = intent.getStringExtra("screenout_action_label")
        val productUUID = intent.getStringExtra("product_id")

        val factory = SurveyViewModelFactory(
            surveyId, surveyInviteId, surveyType, productUUID, navigateToHome,
            screenoutExpression, screenoutHeading, screenoutText, buttonText
        )

        // ViewModelProvider returns the instance already kept in this activity's store when there
        // is one, so the factory builds a view model only when none is stored yet.
        val viewModel = ViewModelProvider(this, factory).get(SurveyViewModel::class.java)
        screenViewModel = viewModel
        binding.item = viewModel
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        if (surveyType == SurveyType.PROFILE_QUESTION) {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            val toolbar = findViewById<Toolbar>(R.id.toolbar)
            // up arrow drawable, tinted with the toolbar arrow colour
            val upArrow = ContextCompat.getDrawable(this, androidx.appcompat.R.drawable.abc_ic_ab_back_material)
            // mutate gives this drawable its own state, so the tint does not spread to other users
            // of the same drawable resource.
            upArrow?.mutate()?.let {
                DrawableCompat.setTint(it, ContextCompat.getColor(this, R.color.toolbar_arrow))
                toolbar.navigationIcon = it
            }
        }
    }

    override fun onBackPressed() {
        val extras = intent.extras
        // This is an exact string match, unlike the toBoolean parsing in onCreate, so "True" does
        // not trigger it. The check runs before the lock check, so it leaves even a locked survey.
        if (extras != null && (extras.getString("popToHome") == "true")) {
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            finish()
            return
        }

        if (locked) {
            showOkDialog(
                resourceModel.getString(R.string.survey_lock_alert_title),
                resourceModel.getString(R.string.survey_lock_alert_message)
            )
        } else if (surveyType == SurveyType.PROFILE_QUESTION) {
            with(DialogConfiguration()) {
                title = resourceModel.getStringByKey("survey_confirm_cancel_title")
                message = resourceModel.getStringByKey("survey_confirm_cancel_message")
                posBtnText = resourceModel.getStringByKey("general_label_yes")
                // Calls the base implementation directly, so confirming does not re-enter this
                // override and reopen the dialog.
                posBtnAction = { super@SurveyActivity.onBackPressed() }
                negBtnText = resourceModel.getStringByKey("general_label_cancel")
                negBtnAction = { }
                showConfiguredDialog(this)
            }
        } else {
            super.onBackPressed()
        }
    }

    /** Closes the survey through the base back handling (the confirmed cancel). */
    fun handleClose() = super.onBackPressed()

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // This ID represents the Home or Up button.
                onBackPressed()
                return true
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
    }
}
