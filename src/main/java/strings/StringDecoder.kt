package strings

/**
 * The app's hidden texts (client UUID, URLs, SDK keys) come through here. They stay hidden: the
 * text handed in is returned as it is, nothing is decoded.
 */
object StringDecoder {
    @JvmStatic
    fun decode(encoded: String): String = encoded
}
