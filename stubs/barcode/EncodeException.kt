// Stand-in for a barcode library's encoding exception (library not served in this shape).
package barcode

class EncodeException(message: String) : Exception(message)
