// Stand-in for a barcode library's Data Matrix mode look-ahead (library not served in this shape).
package datamatrix

import lookahead.LookAhead

object ModeSelector {
    @JvmStatic
    fun lookAhead(message: CharSequence, startPos: Int, currentMode: Int): Int = LookAhead.test(message, startPos, currentMode)
}
