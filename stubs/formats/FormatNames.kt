// The barcode format names under the name their callers use: ZXing's BarcodeFormat name for an unboxed format (its ordinal + 1).
package formats

import com.google.zxing.BarcodeFormat

object FormatNames {
    @JvmStatic
    fun nameOf(format: Int): String = BarcodeFormat.values()[format - 1].name
}
