/*
 * Shows the email-confirmation screen and hands a token from the launching intent to a session
 * view model built by a factory.
 */
package com.fenlevio.core.ui.activities

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.survey.SessionViewModel2
import com.alvatix.isay.R
import viewmodels.SessionViewModelFactory
import app.ui.binding.RelativeItemBinding
import app.ui.BaseActivity

class ConfirmEmailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_confirm_email)

        val binding = DataBindingUtil.setContentView<RelativeItemBinding>(this, R.layout.activity_confirm_email)

        // Reads the extra keyed "confirm email token". A missing intent, missing extras or missing
        // key all yield null, which the factory receives unchanged.
        val token = intent?.extras?.getString("confirm email token", null)

        val viewModel = ViewModelProvider(this, SessionViewModelFactory(token)).get(SessionViewModel2::class.java)
        // Sends the token to the server for confirmation, or reports that none was passed
        viewModel.init()
        screenViewModel = viewModel
    }

}
