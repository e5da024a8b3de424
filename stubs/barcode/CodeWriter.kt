// Stand-in for a one-dimensional barcode writer interface in the shape its callers implement (ZXing's Writer also takes a format and a height): renders contents into a bit grid.
package barcode

import matrix.BitGrid
import java.util.EnumMap

interface CodeWriter {
    fun encode(contents: String, width: Int, hints: EnumMap<EncodeHint, *>): BitGrid
}
