// Stand-in for the security SDK's threat receiver (Talsec freeRASP, not served): hands each threat broadcast to the app's SecurityListener.
package security

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** Receives the threat broadcasts of [sync.SyncManager] and hands each to the listener's callback. */
class SecurityReceiver(private val listener: SecurityListener) : BroadcastReceiver() {

    enum class Threat { ROOT, HOOK, DEBUGGER, TAMPER, UNSECURE_WIFI, UNTRUSTED_INSTALLER, LOCATION_SPOOFING, TIME_SPOOFING }

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.getStringExtra(EXTRA_THREAT)?.let { name -> Threat.values().firstOrNull { it.name == name } }) {
            Threat.ROOT -> listener.onRootDetected()
            Threat.HOOK -> listener.onHookDetected()
            Threat.DEBUGGER -> listener.onDebuggerDetected()
            Threat.TAMPER -> listener.onTamperDetected()
            Threat.UNSECURE_WIFI -> listener.onUnsecureWifiDetected()
            Threat.UNTRUSTED_INSTALLER -> listener.onUntrustedInstallationSourceDetected()
            Threat.LOCATION_SPOOFING -> listener.onLocationSpoofingDetected()
            Threat.TIME_SPOOFING -> listener.onTimeSpoofingDetected()
            null -> {}
        }
    }

    companion object {
        const val EXTRA_THREAT = "threat"

        /** Hidden-string helper: left without a decoder, the bytes stay as they are. */
        @JvmStatic
        fun decrypt(data: ByteArray, key: ByteArray) {
        }
    }
}
