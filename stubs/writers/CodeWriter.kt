// Stand-in for a barcode library's two-dimensional writer (engine not rebuilt): reports that the format cannot be encoded here.
package writers

import barcode.EncodeException
import barcode.Encoder
import matrix.EncodeResult
import java.util.EnumMap

class CodeWriter(@JvmField val kind: Int) : Encoder {
    override fun encodeUpc(contents: String?, format: Int, hints: EnumMap<*, *>?): EncodeResult =
        throw EncodeException("Barcode format $format is not available in this build")
}
