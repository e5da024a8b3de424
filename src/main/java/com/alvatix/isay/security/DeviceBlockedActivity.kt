package com.alvatix.isay.security

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.TextView

import com.alvatix.isay.R

import core.CoreApplication

import kotlin.system.exitProcess

/**
 * Aktivita pro blokaci zařízení kvůli bezpečnostním důvodům.
 *
 * Zobrazuje nadpis, zprávu, kontaktní odkaz a tlačítko pro zavření aplikace.
 */
class DeviceBlockedActivity : Activity() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Prefers the server-provided string for the key and falls back to the bundled resource.
     * Catching Throwable also covers an application context that is not a CoreApplication, so the
     * screen always gets some text.
     */
    fun getLocalizedText(resId: Int, key: String): String {
        return try {
            val appContext = applicationContext as CoreApplication
            appContext.resourceModel.getString(key)
        } catch (t: Throwable) {
            // Log the failure and fall back to the local resource.
            Log.w("DeviceBlocked", "ResourceModel lookup failed for $key, using local resource", t)
            getString(resId)
        }
    }

    /**
     * Back never returns to an earlier screen. It closes every activity of the task and ends the
     * process, the same as the close button.
     */
    override fun onBackPressed() {
        // Zakázáno tlačítko zpět - koncový stav
        finishAffinity()
        // Killing the process after finishAffinity means no part of the app keeps running once
        // this screen is left.
        android.os.Process.killProcess(android.os.Process.myPid())
        exitProcess(1)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Nastavíme pouze blokační layout - žádné běžné UI komponenty
        setContentView(R.layout.activity_device_blocked)

        // Nastavení textů z resource model nebo lokálních stringů
        val titleTextView = findViewById<TextView>(R.id.device_blocked_title)
        titleTextView.text = getLocalizedText(R.string.device_security_blocked_title, "device_security_blocked_title")

        val messageTextView = findViewById<TextView>(R.id.device_blocked_message)
        messageTextView.text = getLocalizedText(R.string.device_security_blocked_message, "device_security_blocked_message")

        val contactLinkTextView = findViewById<TextView>(R.id.device_blocked_contact_link)
        contactLinkTextView.text = getLocalizedText(R.string.device_security_blocked_contact_link, "device_security_blocked_contact_link")
        // The OR keeps the flags already set on the paint and only adds the underline.
        contactLinkTextView.paintFlags = contactLinkTextView.paintFlags or android.graphics.Paint.UNDERLINE_TEXT_FLAG
        contactLinkTextView.setOnClickListener {
        }

        // The close button is the only way out of this screen, and it ends the app rather than
        // navigating elsewhere.
        val closeButton = findViewById<Button>(R.id.device_blocked_close_button)
        closeButton.text = getLocalizedText(R.string.device_security_blocked_close_button, "device_security_blocked_close_button")
        closeButton.setOnClickListener {
            // Uzavřít aplikaci
            finishAffinity()
            android.os.Process.killProcess(android.os.Process.myPid())
            exitProcess(1)
        }

        // Žádný další UI kód ani navažovaní komponent - koncový stav
    }
}
