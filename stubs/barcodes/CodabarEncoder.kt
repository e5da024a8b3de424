// Stand-in for a barcode library's one-dimensional writer (engine not rebuilt): reports that the format cannot be encoded here.
package barcodes

import barcode.EncodeException
import barcode.Encoder
import matrix.EncodeResult
import java.util.EnumMap

class CodabarEncoder : Encoder {
    override fun encodeUpc(contents: String?, format: Int, hints: EnumMap<*, *>?): EncodeResult =
        throw EncodeException("Barcode format $format is not available in this build")
}
