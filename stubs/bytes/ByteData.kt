// Stand-in for an I/O library's byte string (its Kotlin shape differs): bytes with the text they were made from, when known.
package bytes

class ByteData(@JvmField val data: ByteArray) {
    @JvmField
    var text: String? = null
}
