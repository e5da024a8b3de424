// Stand-in for the Facebook SDK's crash-report feature callback (a private lambda of the served SDK's InstrumentManager): switches the monitor on when the feature is on.
package crash

import features.FeatureCallback
import monitoring.Monitor

class CrashCallback(@JvmField val kind: Int) : FeatureCallback {
    override fun onChanged(enabled: Boolean) {
        if (enabled) {
            Monitor.enabled = true
            Monitor.start()
        }
    }
}
