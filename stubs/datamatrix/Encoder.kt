// Stand-in for a barcode library's Data Matrix mode encoder (library not served in this shape).
package datamatrix

interface Encoder {
    fun encodeAscii(context: EncoderContext)
}
