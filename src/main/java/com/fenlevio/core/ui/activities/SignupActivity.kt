/*
 * Shows the signup layout after member injection and stores a StartViewModel2 as BaseActivity's
 * screenViewModel.
 */
package com.fenlevio.core.ui.activities

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.injection.AppModule
import app.survey.StartViewModel2
import app.ui.BaseActivity
import app.ui.binding.ItemStatusBinding
import com.alvatix.isay.R
import core.BaseComponentProvider

class SignupActivity : BaseActivity() {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (BaseComponentProvider.getBaseComponent() as AppModule).injectMembers(this)

        val binding =
            DataBindingUtil.setContentView<ItemStatusBinding>(this, R.layout.activity_signup)

        // Obtained through ViewModelProvider, so the same instance is reused when the activity is
        // recreated.
        screenViewModel = ViewModelProvider(this).get(StartViewModel2::class.java)
    }
}
