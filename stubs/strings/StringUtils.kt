// Stand-in for the compiler's switch map over ZXing's BarcodeFormat (generated code, not the library's): a format is passed unboxed, as its ordinal + 1 (see common/IntEnums), and maps to its ordinal.
package strings

object StringUtils {
    @JvmStatic
    fun ordinal(format: Int): Int = format - 1
}
