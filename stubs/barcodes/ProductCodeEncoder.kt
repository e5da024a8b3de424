// Stand-in for a one-dimensional barcode writer under the name its callers use: ZXing's writer for the requested format does the work.
package barcodes

import barcode.Encoder
import barcode.encodeWithZxing
import matrix.EncodeResult
import java.util.EnumMap

class ProductCodeEncoder(@JvmField val kind: Int) : Encoder {
    override fun encodeUpc(contents: String?, format: Int, hints: EnumMap<*, *>?): EncodeResult = encodeWithZxing(contents, format, hints)
}
