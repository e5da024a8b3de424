// Stand-in for an SDK's monitoring switch (not served): whether monitoring is on and started.
package monitoring

object Monitor {
    @JvmField
    var enabled: Boolean = false

    @JvmField
    var started: Boolean = false

    @JvmStatic
    fun start() {
        if (enabled) started = true
    }
}
