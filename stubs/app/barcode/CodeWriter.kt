// The barcode writer interface under the name its callers use.
package app.barcode

typealias CodeWriter = barcode.Encoder
