/*
 * Shows the screen where a reset code is entered: the layout is bound to a PasswordResetViewModel
 * carrying the verification token from the intent. Code-input changes and send-button clicks are
 * routed through dispatchers built around this activity, and onPostCreate adds the up arrow and
 * the password-forgotten title.
 */
package com.fenlevio.core.ui.activities

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.dispatch.OnClickDispatcher
import app.flow.DispatchFunction
import androidx.core.content.ContextCompat as ContextColors
import app.survey.PasswordResetViewModel
import app.ui.BaseActivity
import app.ui.binding.CodeVerifyBinding
import com.alvatix.isay.R

class PasswordResetCodeActivity : BaseActivity() {

    lateinit var binding: CodeVerifyBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_password_reset_code)
        setupEdgeToEdge(window, ContextColors.getColor(this, R.color.cutout_color), binding.rootLayout, binding.contentLayout)
        val viewModel = ViewModelProvider(this).get(PasswordResetViewModel::class.java).apply {
            // A missing token extra becomes an empty string rather than null.
            this.token = intent.getStringExtra("verification_code_token") ?: ""
        }
        screenViewModel = viewModel

        binding.setViewModel(viewModel)
        binding.codeInput.setOnChangeListener(DispatchFunction(this, 12))
        binding.sendButton.setOnClickListener(OnClickDispatcher(this, 5))
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The title text is looked up through resourceModel, not through the activity's own
        // resources.
        setToolbarTitle(resourceModel.getString(R.string.login_button_password_forgotten))
    }

    companion object {
        const val defaultFlag = 0
    }
}
