package app.panel.sync

import android.os.SystemClock

/** Time-spoofing detector state: wall and boot clocks at the last check, and the network clock. */
class ClockState(val networkClock: NetworkClock) : ThreatReporter() {
    var wallTime: Long = System.currentTimeMillis()
    var elapsedTime: Long = SystemClock.elapsedRealtime()

    companion object {
        /** Hidden-string helper: left without a decoder, the bytes stay as they are. */
        @JvmStatic
        fun decode(data: ByteArray, key: ByteArray) {
        }
    }
}
