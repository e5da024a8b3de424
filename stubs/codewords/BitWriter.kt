// Stand-in for ZXing's Data Matrix mode encoder interface under the member its callers use (package-private in ZXing).
package codewords

interface BitWriter {
    fun encode(stream: BitStream)
}
