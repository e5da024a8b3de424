// ZXing's WriterException under the name its callers use.
package barcode

typealias EncodeException = com.google.zxing.WriterException
