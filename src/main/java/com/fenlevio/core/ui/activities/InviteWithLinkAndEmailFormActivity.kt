/*
 * Shows an invite screen whose link sits in a text input with an end icon for copying, bound to a
 * RecruitmentViewModel2 through the layout's item variable. onCreate inflates the layout, applies
 * edge-to-edge, restyles and wires the input's end icon and registers the view model as
 * screenViewModel. onPostCreate adds the up arrow and the invite title.
 */
package com.fenlevio.core.ui.activities

import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import app.survey.RecruitmentViewModel2
import app.ui.BaseActivity
import app.ui.CopyInviteLinkListener
import app.ui.binding.LoginFormBinding
import com.alvatix.isay.R
import androidx.core.content.ContextCompat as ContextColors
import androidx.lifecycle.ViewModelProvider

class InviteWithLinkAndEmailFormActivity : BaseActivity() {

    lateinit var binding: LoginFormBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_invite_with_link_and_email_form)

        setupEdgeToEdge(
            window = window,
            statusBarColor = ContextColors.getColor(this, R.color.cutout_color),
            rootContainer = binding.footerLayout,
            mainContainer = binding.formContainer
        )

        val inputLayout = binding.inputLayout
        // text_input_end_icon is the id TextInputLayout gives its end icon view; setting its
        // background to null removes the default background behind the icon.
        val copyButton = inputLayout.findViewById<View>(R.id.text_input_end_icon)
        copyButton.background = null

        inputLayout.setEndIconOnClickListener(
            CopyInviteLinkListener(
                activity = this,
                inputLayout = inputLayout,
                copyButton = copyButton
            )
        )

        // ViewModelProvider(this) scopes the view model to this activity, so the same instance
        // returns after a configuration change.
        val viewModel = ViewModelProvider(this).get(RecruitmentViewModel2::class.java)
        screenViewModel = viewModel
        binding.item = viewModel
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
