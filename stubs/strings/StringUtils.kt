// Stand-in for a barcode library's format switch map (library not served in this shape): formats are numbered by their ordinal.
package strings

object StringUtils {
    @JvmStatic
    fun ordinal(format: Int): Int = format
}
