/*
 * Shows the password update screen. onCreate stores a StartViewModel as the screen view model,
 * copies the update_password_token extra into its query and binds it to the layout. Button clicks
 * go to an OnClickDispatcher built for this activity. onPostCreate then enables the up arrow and
 * sets the toolbar title from a string resource.
 */
package com.fenlevio.core.ui.activities

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.ui.BaseActivity
import com.alvatix.isay.R
import app.ui.binding.ButtonPanelBinding
import androidx.core.content.ContextCompat
import app.dispatch.OnClickDispatcher
import app.survey.StartViewModel

class UpdatePasswordActivity : BaseActivity() {

    companion object {
        const val NO_FLAGS = 0
    }

    private lateinit var binding: ButtonPanelBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_password)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_update_password)
        setupEdgeToEdge(
            window,
            ContextCompat.getColor(this, R.color.cutout_color),
            binding.layout,
            binding.container
        )
        val viewModel = ViewModelProvider(
            viewModelStore,
            defaultViewModelProviderFactory,
            defaultViewModelCreationExtras
        )[StartViewModel::class.java]
        screenViewModel = viewModel
        // A missing token extra leaves query as an empty string rather than null.
        viewModel.query = intent.getStringExtra("update_password_token") ?: ""
        binding.setModel(viewModel)
        binding.button.setOnClickListener(OnClickDispatcher(this, 7))
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setToolbarTitle(resourceModel.getString(R.string.login_button_password_forgotten))
    }
}
