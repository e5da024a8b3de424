/*
 * Shows the set-password step of disconnecting a net ID. It binds the layout to a connection view
 * model that gets the auth state and the panelist ID passed in the intent, then sets up an up
 * button and a localized title after creation.
 */
package com.fenlevio.core.ui.activities

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.survey.ConnectionViewModel
import com.alvatix.isay.R
import app.ui.binding.ButtonBaseBinding
import app.user.AuthStateManager
import app.ui.BaseActivity

class DisconnectNetIdSetPasswordActivity : BaseActivity () {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_disconnect_net_id_set_password)

        screenViewModel = ViewModelProvider(this).get(ConnectionViewModel::class.java)

        with (screenViewModel as ConnectionViewModel) {

            binding.viewModel = this

            profile = AuthStateManager.getInstance(this@DisconnectNetIdSetPasswordActivity)

            // Null if the intent lacks the "provider panelist id" extra, the same key the
            // disconnect screen reads.
            query = intent?.getStringExtra("provider panelist id")
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setToolbarTitle(resourceModel.getString("disconnect_netid_navbar_title"))
    }

    lateinit var binding: ButtonBaseBinding

}
