// The EAN writer stand-in under the name its callers use.
package app.barcode.linear

typealias EanCodeWriter = barcodes.ProductCodeEncoder
