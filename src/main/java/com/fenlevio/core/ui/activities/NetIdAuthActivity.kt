/*
 * Reads a netid code from the intent extras and starts the login screen with it under the key
 * "netidCode", while showing a loading layout itself; this activity is not finished afterwards.
 */
package com.fenlevio.core.ui.activities

import android.content.Intent
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.ui.BaseActivity
import com.alvatix.isay.R
import app.ui.binding.LoadingViewBinding
import app.logging.Logger2
import app.survey.EmptyPlaceholder

class NetIdAuthActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_net_id_auth)
        val binding: LoadingViewBinding =
            DataBindingUtil.setContentView(this, R.layout.activity_net_id_auth)
        val appLinkData: String? = intent.dataString
        Logger2.log()
        // Null when the extras or the "netid code" key are missing, and that null is forwarded
        // unchanged.
        val code = intent?.extras?.getString("netid code", null)
        screenViewModel = ViewModelProvider(this,
            ViewModelProvider.NewInstanceFactory()).get(EmptyPlaceholder::class.java) as EmptyPlaceholder
        val intent = Intent(this@NetIdAuthActivity, LoginActivity::class.java)
        intent.putExtra("netidCode", code)
        startActivity(intent)
    }
}
