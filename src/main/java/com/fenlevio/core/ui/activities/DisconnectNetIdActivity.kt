/*
 * Shows the screen for disconnecting a net ID. onCreate binds the layout to a view model primed
 * with the auth state and a panelist ID from the intent, and onPostCreate then adds an up button
 * and a localized toolbar title.
 */
package com.fenlevio.core.ui.activities

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.survey.SurveyViewModel
import com.alvatix.isay.R
import app.ui.binding.DisconnectNetIdBinding
import app.user.AuthStateManager
import app.ui.BaseActivity

class DisconnectNetIdActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_disconnect_net_id)

        screenViewModel = ViewModelProvider(this).get(SurveyViewModel::class.java)

        with (screenViewModel as SurveyViewModel) {
            currentSurvey = AuthStateManager.getInstance(this@DisconnectNetIdActivity)
            // Null when the launching intent lacks the "provider panelist id" extra.
            surveyTitle = intent?.getStringExtra("provider panelist id")

            binding.setConnection(this)
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Looks the title up by key through resourceModel, so that field must already be set when
        // onPostCreate runs.
        setToolbarTitle(resourceModel.getString("disconnect_netid_navbar_title"))
    }

    lateinit var binding: DisconnectNetIdBinding

}
