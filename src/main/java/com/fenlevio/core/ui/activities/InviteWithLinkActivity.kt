/*
 * Shows an invite screen with a link the user can copy, bound to a RecruitmentViewModel. onCreate
 * inflates the layout, applies edge-to-edge to the container and footer, wires the copy button to
 * an OnClickDispatcher and sets the view model as both screenViewModel and the binding's
 * viewModel. onPostCreate adds the up arrow and the title from the invite menu label.
 */
package com.fenlevio.core.ui.activities

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import app.dispatch.OnClickDispatcher
import app.survey.RecruitmentViewModel
import app.ui.BaseActivity
import app.ui.binding.InviteBinding
import com.alvatix.isay.R
import androidx.core.content.ContextCompat as ContextColors
import androidx.lifecycle.ViewModelProvider

class InviteWithLinkActivity : BaseActivity() {

    lateinit var binding: InviteBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_invite_with_link)

        setupEdgeToEdge(
            window = window,
            statusBarColor = ContextColors.getColor(this, R.color.cutout_color),
            rootContainer = binding.containerLayout,
            mainContainer = binding.footerLayout
        )

        binding.copyButton.setOnClickListener(OnClickDispatcher(this, 4))

        // ViewModelProvider(this) scopes the view model to this activity, so it outlives
        // configuration changes.
        val viewModel = ViewModelProvider(this).get(RecruitmentViewModel::class.java)
        screenViewModel = viewModel
        binding.viewModel = viewModel
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setToolbarTitle(resourceModel.getMenuLabel(R.string.menu_invite))
    }

    companion object {
        @JvmField
        val DEFAULT_INT: Int = 0x0
    }
}
