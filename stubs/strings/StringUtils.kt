// Stand-in for the compiler's switch map over ZXing's BarcodeFormat (generated code, not the library's): formats are passed as their ordinals, so each maps to itself.
package strings

object StringUtils {
    @JvmStatic
    fun ordinal(format: Int): Int = format
}
