/*
 * Shows the profile screen, which opens in a delete-only mode when the showDeleteProfileOnly extra
 * says so. The same extra decides back navigation: the toolbar up arrow, the system back button
 * and the registered back callback all end in navigateBack. navigateBack either opens the main
 * screen by deep link or simply finishes. Surveys are reloaded on every resume.
 */
package com.fenlevio.core.ui.activities

import android.os.Bundle
import android.view.MenuItem
import androidx.databinding.DataBindingUtil
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider
import androidx.core.content.ContextCompat as ContextColors
import app.survey.ProfileViewModel
import app.ui.BaseActivity
import app.ui.binding.ListScreenBinding
import app.user.AuthStateManager
import com.alvatix.isay.R
import viewmodels.FlagViewModelFactory

class ProfileActivity : BaseActivity() {

    lateinit var binding: ListScreenBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_profile)
        setupEdgeToEdge(window, ContextColors.getColor(this, R.color.cutout_color), binding.footerContainer, binding.headerContainer)

        val extra = intent?.getStringExtra("showDeleteProfileOnly")
        // Only "true", ignoring case, turns delete-only mode on; an absent or other value leaves
        // it off.
        val isDeleteOnlyMode = extra?.toBoolean() ?: false

        // Create ViewModel with the specific Factory
        val factory = FlagViewModelFactory(isDeleteOnlyMode)
        val viewModel = ViewModelProvider(this, factory).get(ProfileViewModel::class.java).apply {
            // activity-level dependency injection
            authStateManager = AuthStateManager.getInstance(this@ProfileActivity)
        }
        screenViewModel = viewModel

        binding.viewModel = viewModel
        // Registered with this activity as lifecycle owner and enabled from the start, so
        // dispatcher back events go to navigateBack.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = navigateBack()
        })
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setToolbarTitle(resourceModel.getString(R.string.profile_navbar_title))
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, not only the first start; the ?. skips it when
        // the binding has no view model.
        binding.viewModel?.loadSurveys()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                navigateBack()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        navigateBack()
    }

    fun navigateBack() {
        // Reads the extra again with the same rule as onCreate: "true" in any case sends the user
        // to the main screen, anything else just closes this one.
        val shouldOpenMainScreen = intent?.getStringExtra("showDeleteProfileOnly")?.toBoolean() ?: false

        if (shouldOpenMainScreen) {
            openDeepLinkAndFinish("talkonline://screen/main_screen", null)
        } else {
            finish()
        }
    }

    companion object {
        const val defaultFlag = 0
    }
}
