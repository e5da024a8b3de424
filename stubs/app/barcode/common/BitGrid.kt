// The barcode bit grid under the name its callers use.
package app.barcode.common

typealias BitGrid = matrix.BitGrid
