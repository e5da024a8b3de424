// Stand-in for a barcode library's Data Matrix look-ahead (library not served in this shape): keeps the current mode while the next character belongs to the C40 basic set (space, digits, capitals), else picks ASCII (0).
package lookahead

object LookAhead {
    @JvmStatic
    fun test(message: CharSequence, startPos: Int, currentMode: Int): Int {
        if (startPos >= message.length) return currentMode
        val c = message[startPos]
        return if (c == ' ' || c in '0'..'9' || c in 'A'..'Z') currentMode else 0
    }
}
