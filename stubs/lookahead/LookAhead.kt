// The Data Matrix look-ahead under the name its callers use: ZXing's HighLevelEncoder.lookAheadTest picks the mode for the rest of the message.
package lookahead

import com.google.zxing.datamatrix.encoder.LookAheads

object LookAhead {
    @JvmStatic
    fun test(message: CharSequence, startPos: Int, currentMode: Int): Int = LookAheads.test(message, startPos, currentMode)
}
