/*
 * Shows the resend-confirmation-email screen. onCreate inflates the layout and binds it to an
 * EmailViewModel that BaseActivity also holds as screenViewModel. onPostCreate adds the up button
 * and sets a toolbar title from resourceModel.
 */
package com.fenlevio.core.ui.activities

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.survey.EmailViewModel
import app.ui.BaseActivity
import app.ui.binding.ResendEmailBinding
import com.alvatix.isay.R

class ResendConfirmationEmailActivity : BaseActivity() {

    lateinit var binding: ResendEmailBinding

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_resend_confirmation_email)

        screenViewModel = ViewModelProvider(this).get(EmailViewModel::class.java)
        // The cast holds because the line above stored an EmailViewModel.
        binding.setViewModel(screenViewModel as EmailViewModel?)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        val actionBar = getSupportActionBar()
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
        }
        // The title is looked up through getMenuLabel after super.onPostCreate has run.
        setToolbarTitle(resourceModel.getMenuLabel(R.string.resend_email_nav_bar_title))
    }
}
