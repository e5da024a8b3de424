// Stand-in for an SDK's merged handler (not served): a barcode writer that is not available here, and a feature callback that starts the feature listeners.
package handlers

import app.encoding.ListenerRegistry
import barcode.EncodeException
import barcode.Encoder
import features.FeatureCallback
import matrix.EncodeResult
import java.util.EnumMap

class VariantHandler(@JvmField val kind: Int) : Encoder, FeatureCallback {
    override fun encodeUpc(contents: String?, format: Int, hints: EnumMap<*, *>?): EncodeResult =
        throw EncodeException("Barcode format $format is not available in this build")

    override fun onChanged(enabled: Boolean) {
        if (enabled) ListenerRegistry.start()
    }
}
