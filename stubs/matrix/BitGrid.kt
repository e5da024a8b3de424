// ZXing's BitMatrix under the name its callers use.
package matrix

typealias BitGrid = com.google.zxing.common.BitMatrix
