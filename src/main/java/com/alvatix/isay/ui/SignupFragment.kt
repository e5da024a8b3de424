package com.alvatix.isay.ui

import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.fenlevio.core.ui.activities.SignupActivity

/**
 * SignupFragment je prázdný fragment pro redirect.
 * Okamžitě přesměruje na core SignupActivity a ukončí se.
 */
class SignupFragment : Fragment() {

    /**
     * The redirect runs in onCreate, before any view exists. requireActivity is safe here because
     * the fragment is already attached.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Přesměruj na core SignupActivity
        val intent = Intent(requireActivity(), SignupActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)

        // Okamžitě ukonči aktivitu který hostá tento fragment
        activity?.finish()
    }
}
