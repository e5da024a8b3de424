// Stand-in for an SDK's feature-check callback (shape not served): told whether a feature is on.
package features

interface FeatureCallback {
    fun onChanged(enabled: Boolean)
}
