// Stand-in for the locator of the unserved feature-availability client.
package feature

object FeatureClientLocator {
    @JvmStatic
    fun find(): FeatureClient? = FeatureClient()
}
