package com.alvatix.isay.ui

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

/**
 * Entry point that forwards the confirmation link to the core activity and then closes itself.
 */
class ConfirmEmailActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Get the token from intent object
        val token = intent?.data?.getQueryParameter("token")

        // Start core ConfirmEmailActivity with saved token
        val intent = Intent(this, com.fenlevio.core.ui.activities.ConfirmEmailActivity::class.java).apply {
            // The token is null when the intent has no data URI or no token parameter, and it is
            // passed on anyway.
            putExtra("confirm email token", token)
        }
        startActivity(intent)

        // close ConfirmEmailActivity after core ConfirmEmailActivity started
        finish()

    }

}
