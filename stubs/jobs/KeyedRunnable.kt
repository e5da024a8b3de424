// Stand-in for the Facebook SDK's app-event task for an app id (internal to the served SDK; app events are not sent here).
package jobs

class KeyedRunnable(val key: String?, val kind: Int) : Runnable {
    override fun run() {
    }
}
