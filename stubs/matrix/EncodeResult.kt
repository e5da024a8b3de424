// The bit grid a barcode writer returns, under the name its callers use.
package matrix

typealias EncodeResult = BitGrid
