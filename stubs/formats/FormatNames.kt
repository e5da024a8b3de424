// Stand-in for a barcode library's format names (library not served in this shape).
package formats

object FormatNames {
    @JvmStatic
    fun nameOf(format: Int): String = "format $format"
}
