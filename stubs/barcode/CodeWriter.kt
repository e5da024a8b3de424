// Stand-in for a barcode library's writer interface (library not served in this shape): renders contents into a bit grid.
package barcode

import matrix.BitGrid
import java.util.EnumMap

interface CodeWriter {
    fun encode(contents: String, width: Int, hints: EnumMap<EncodeHint, *>): BitGrid
}
