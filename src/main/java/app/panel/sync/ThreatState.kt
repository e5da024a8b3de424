package app.panel.sync

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.location.LocationManager
import app.location.LocationTracker

/** Location-spoofing detector state: the location service, the installed apps and the speed tracker. */
class ThreatState(context: Context) : ThreatReporter() {
    val locationManager: LocationManager? = context.getSystemService(LocationManager::class.java)
    val packageInfos: List<PackageInfo>? = try {
        context.packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS)
    } catch (e: RuntimeException) {
        null
    }
    val locationTracker = LocationTracker(context)

    companion object {
        /** Apps whose purpose is faking the device location. */
        @JvmField
        val flaggedPackages = setOf(
            "com.lexa.fakegps", "com.incorporateapps.fakegps.fre", "com.blogspot.newapphorizons.fakegps",
            "com.theappninjas.gpsjoystick", "com.rosteam.gpsemulator", "com.evezzon.fakegps"
        )

        /** Hidden-string helper: left without a decoder, the bytes stay as they are. */
        @JvmStatic
        fun decode(data: ByteArray, key: ByteArray) {
        }
    }
}
