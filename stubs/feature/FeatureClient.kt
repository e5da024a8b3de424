// Stand-in for the unserved feature-availability client: with no provider service on the device nothing is available.
package feature

open class FeatureClient : FeatureSource {
    private var ready = false

    override fun needsSetup(): Boolean = !ready

    fun setup() {
        ready = true
    }

    override fun isAvailable(): Boolean {
        if (!ready) throw AvailabilityException("not set up")
        return false
    }
}
