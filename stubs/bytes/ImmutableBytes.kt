// Stand-in for an I/O library's immutable byte string (library's Kotlin shape differs): bytes compared as unsigned values.
package bytes

/**
 * Bytes compare as unsigned values and print as the size plus every byte in hex, unlike Okio's
 * ByteString, which prints short values as text or hex without the size.
 */
class ImmutableBytes(private val data: ByteArray) : Comparable<ImmutableBytes> {
    val size: Int get() = data.size

    fun getByte(index: Int): Byte = data[index]

    fun rangeEquals(offset: Int, other: ImmutableBytes, byteCount: Int): Boolean {
        if (offset < 0 || offset + byteCount > size || byteCount > other.size) return false
        for (i in 0 until byteCount) if (data[offset + i] != other.data[i]) return false
        return true
    }

    override fun compareTo(other: ImmutableBytes): Int {
        for (i in 0 until minOf(size, other.size)) {
            val a = data[i].toInt() and 0xff
            val b = other.data[i].toInt() and 0xff
            if (a != b) return if (a < b) -1 else 1
        }
        return size.compareTo(other.size)
    }

    override fun equals(other: Any?): Boolean = other is ImmutableBytes && data.contentEquals(other.data)

    override fun hashCode(): Int = data.contentHashCode()

    override fun toString(): String = "[size=$size hex=" + data.joinToString("") { "%02x".format(it) } + "]"
}
