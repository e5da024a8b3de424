// Stand-in for a barcode library's writer interface (library not served in this shape): encodes contents of a format into a bit grid.
package barcode

import matrix.EncodeResult
import java.util.EnumMap

interface Encoder {
    @Throws(EncodeException::class)
    fun encodeUpc(contents: String?, format: Int, hints: EnumMap<*, *>?): EncodeResult
}
