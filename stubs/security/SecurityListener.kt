// Stand-in for the security SDK's threat callbacks (Talsec freeRASP, not served): the listener interface the app implements.
package security

/** Threat callbacks of the device security checks (see [sync.SyncManager]). */
interface SecurityListener {
    fun onRootDetected()
    fun onHookDetected()
    fun onDebuggerDetected()
    fun onTamperDetected()
    fun onEmulatorDetected()
    fun onMultiInstanceDetected()
    fun onUnsecureWifiDetected()
    fun onMalwareDetected(threats: MutableList<Any>)
    fun onUntrustedInstallationSourceDetected()
    fun onDeviceBindingDetected()
    fun onLocationSpoofingDetected()
    fun onTimeSpoofingDetected()
    fun onScreenshotDetected()
    fun onObfuscationIssuesDetected()
    fun onScreenRecordingDetected()
}
