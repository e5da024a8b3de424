// Stand-in that asks the served Facebook SDK's feature manager and tells the callback.
package features

import com.facebook.internal.FeatureManager as SdkFeatureManager

object FeatureManager {
    @JvmStatic
    fun checkFeature(callback: FeatureCallback, feature: SdkFeatureManager.Feature) {
        SdkFeatureManager.checkFeature(feature, object : SdkFeatureManager.Callback {
            override fun onCompleted(enabled: Boolean) = callback.onChanged(enabled)
        })
    }
}
