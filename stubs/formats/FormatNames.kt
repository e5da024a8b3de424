// The barcode format names under the name their callers use: ZXing's BarcodeFormat name for a format's ordinal.
package formats

import com.google.zxing.BarcodeFormat

object FormatNames {
    @JvmStatic
    fun nameOf(format: Int): String = BarcodeFormat.values()[format].name
}
