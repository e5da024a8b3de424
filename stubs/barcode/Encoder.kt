// Stand-in for a barcode writer interface under the name and member its callers use (a format is an unboxed ZXing BarcodeFormat: its ordinal + 1); encodeWithZxing hands the work to ZXing.
package barcode

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import matrix.EncodeResult
import java.util.EnumMap

interface Encoder {
    @Throws(EncodeException::class)
    fun encodeUpc(contents: String?, format: Int, hints: EnumMap<*, *>?): EncodeResult
}

/** ZXing's writer for the format renders the contents at their smallest size. */
@Suppress("UNCHECKED_CAST")
fun encodeWithZxing(contents: String?, format: Int, hints: EnumMap<*, *>?): EncodeResult =
    MultiFormatWriter().encode(contents, BarcodeFormat.values()[format - 1], 0, 0, hints as Map<EncodeHintType, *>?)
