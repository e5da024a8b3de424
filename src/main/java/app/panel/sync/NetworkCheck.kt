package app.panel.sync

import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager

/** Unsecure Wi-Fi detector: the connected network is open (or WEP only). */
class NetworkCheck : ThreatReporter() {
    fun isLanWifi(info: WifiInfo): Boolean =
        info.currentSecurityType == WifiInfo.SECURITY_TYPE_OPEN || info.currentSecurityType == WifiInfo.SECURITY_TYPE_WEP

    @Suppress("DEPRECATION")
    fun isLanWifiLegacy(info: WifiInfo, wifiManager: WifiManager): Boolean {
        val network = wifiManager.scanResults.firstOrNull { it.BSSID == info.bssid } ?: return false
        return listOf("WPA", "RSN", "SAE").none { network.capabilities.contains(it) }
    }

    companion object {
        /** Hidden-string helper: left without a decoder, the bytes stay as they are. */
        @JvmStatic
        fun decode(data: ByteArray, key: ByteArray) {
        }
    }
}
