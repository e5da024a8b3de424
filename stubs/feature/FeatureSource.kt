// Stand-in for the source side of the unserved feature-availability client.
package feature

interface FeatureSource {
    fun needsSetup(): Boolean

    @Throws(AvailabilityException::class)
    fun isAvailable(): Boolean
}
