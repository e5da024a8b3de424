// The Data Matrix mode look-ahead under the name its callers use: ZXing's look-ahead, through lookahead.LookAhead.
package datamatrix

import lookahead.LookAhead

object ModeSelector {
    @JvmStatic
    fun lookAhead(message: CharSequence, startPos: Int, currentMode: Int): Int = LookAhead.test(message, startPos, currentMode)
}
