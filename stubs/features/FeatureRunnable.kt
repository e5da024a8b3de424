// Stand-in for an SDK's feature start-up task (not served): starts the monitor.
package features

import monitoring.Monitor

class FeatureRunnable(@JvmField val kind: Int) : Runnable {
    override fun run() {
        Monitor.start()
    }
}
