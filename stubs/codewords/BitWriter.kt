// Stand-in for a barcode library's mode encoder (library not served in this shape).
package codewords

interface BitWriter {
    fun encode(stream: BitStream)
}
