// Stand-in for an SDK's crash-report feature callback (not served): switches the monitor on when the feature is on.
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
