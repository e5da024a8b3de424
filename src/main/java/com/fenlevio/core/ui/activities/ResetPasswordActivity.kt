/*
 * Shows the reset-password screen bound to a LoginViewModel2, which is stored as BaseActivity's
 * screenViewModel. onCreate inflates the layout, then hands the header and container to
 * setupEdgeToEdge together with the cutout colour. onPostCreate enables the up button and titles
 * the toolbar with the forgotten-password label.
 */
package com.fenlevio.core.ui.activities

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.survey.LoginViewModel2
import app.ui.BaseActivity
import app.ui.binding.PasswordRecoveryBinding
import com.alvatix.isay.R
import androidx.core.content.ContextCompat as ContextColors

class ResetPasswordActivity : BaseActivity() {

    lateinit var binding: PasswordRecoveryBinding

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_reset_password)

        // This needs the binding from the line above, because it passes two of its layouts.
        setupEdgeToEdge(window, ContextColors.getColor(this, R.color.cutout_color), binding.headerLayout, binding.container)

        screenViewModel = ViewModelProvider(this).get(LoginViewModel2::class.java)
        // The cast matches the type that was just stored in screenViewModel.
        binding.setViewModel(screenViewModel as LoginViewModel2?)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        val actionBar = getSupportActionBar()
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
        }
        // The title comes from the same string resource as the forgotten-password login button.
        setToolbarTitle(resourceModel.getMenuLabel(R.string.login_button_password_forgotten))
    }
}
