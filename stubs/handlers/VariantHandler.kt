// Stand-in for an SDK's merged handler under the name its callers use: a barcode writer (ZXing's writer for the requested format does the work), and a feature callback that starts the feature listeners.
package handlers

import app.encoding.ListenerRegistry
import barcode.Encoder
import barcode.encodeWithZxing
import features.FeatureCallback
import matrix.EncodeResult
import java.util.EnumMap

class VariantHandler(@JvmField val kind: Int) : Encoder, FeatureCallback {
    override fun encodeUpc(contents: String?, format: Int, hints: EnumMap<*, *>?): EncodeResult = encodeWithZxing(contents, format, hints)

    override fun onChanged(enabled: Boolean) {
        if (enabled) ListenerRegistry.start()
    }
}
