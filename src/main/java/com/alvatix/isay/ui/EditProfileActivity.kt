package com.alvatix.isay.ui

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity as LocaleItem

/**
 * EditProfileActivity je prázdná aktivita pro redirect.
 * Okamžitě přesměruje na core EditProfileActivity a ukončí se.
 */
class EditProfileActivity : LocaleItem() {

    /**
     * Opens the core edit-profile screen and finishes at once, so Back from there skips this empty
     * activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Přesměruj na core EditProfileActivity
        val intent = Intent(this, com.fenlevio.core.ui.activities.EditProfileActivity::class.java)
        startActivity(intent)

        // Okamžitě ukonči tuto aktivitu
        finish()
    }
}
