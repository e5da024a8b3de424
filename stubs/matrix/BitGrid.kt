// Stand-in for a barcode bit matrix under the name its callers use: a grid of set or clear cells, also made from ZXing's BitMatrix.
package matrix

import com.google.zxing.common.BitMatrix

class BitGrid(@JvmField val width: Int, @JvmField val height: Int) {
    private val bits = BooleanArray(width * height)

    /** ZXing's matrix copied cell by cell. */
    constructor(matrix: BitMatrix) : this(matrix.width, matrix.height) {
        for (y in 0 until height) for (x in 0 until width) bits[y * width + x] = matrix[x, y]
    }

    fun setRegion(left: Int, top: Int, regionWidth: Int, regionHeight: Int) {
        require(top >= 0 && left >= 0 && regionHeight >= 1 && regionWidth >= 1) { "Left and top must be nonnegative, height and width at least 1" }
        require(top + regionHeight <= height && left + regionWidth <= width) { "The region must fit inside the matrix" }
        for (y in top until top + regionHeight) {
            for (x in left until left + regionWidth) bits[y * width + x] = true
        }
    }

    operator fun get(x: Int, y: Int): Boolean = bits[y * width + x]
}
