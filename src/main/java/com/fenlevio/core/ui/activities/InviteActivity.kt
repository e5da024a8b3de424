/*
 * Shows the invite-friends screen, bound through data binding to a LoginViewModel3 that the layout
 * reads as its viewModel variable. onCreate inflates the layout, applies edge-to-edge to the root
 * and action layouts and registers the view model as screenViewModel. onPostCreate adds the up
 * arrow and takes the toolbar title from the invite menu label.
 */
package com.fenlevio.core.ui.activities

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import app.survey.LoginViewModel3
import app.ui.BaseActivity
import app.ui.binding.InviteFragmentBinding
import com.alvatix.isay.R
import androidx.core.content.ContextCompat as ContextColors
import androidx.lifecycle.ViewModelProvider

class InviteActivity : BaseActivity() {

    lateinit var binding: InviteFragmentBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_invite_friends)

        setupEdgeToEdge(
            window = window,
            statusBarColor = ContextColors.getColor(this, R.color.cutout_color),
            rootContainer = binding.rootLayout,
            mainContainer = binding.actionLayout
        )

        val viewModel = ViewModelProvider(this).get(LoginViewModel3::class.java)
        screenViewModel = viewModel
        binding.viewModel = viewModel
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setToolbarTitle(resourceModel.getMenuLabel(R.string.menu_invite))
    }
}
