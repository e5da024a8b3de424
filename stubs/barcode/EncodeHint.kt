// Stand-in for a barcode library's encoding hints (library not served in this shape).
package barcode

enum class EncodeHint {
    MARGIN
}
