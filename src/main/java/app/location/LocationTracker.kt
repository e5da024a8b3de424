package app.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager

/** Last known location and when it was taken, for the speed check of the location-spoofing detector. */
class LocationTracker(val context: Context) {
    val locationManager: LocationManager? = context.getSystemService(LocationManager::class.java)
    var lastLocation: Location? = null
    var lastTime: Long = 0L

    init {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            try {
                lastLocation = locationManager?.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                lastTime = lastLocation?.time ?: System.currentTimeMillis()
            } catch (e: SecurityException) {
                lastLocation = null
            }
        }
    }

    companion object {
        /** Hidden-string helper: left without a decoder, the bytes stay as they are. */
        @JvmStatic
        fun decode(data: ByteArray, key: ByteArray) {
        }
    }
}
