// ZXing's EncodeHintType under the name its callers use.
package barcode

typealias EncodeHint = com.google.zxing.EncodeHintType
