// ZXing's Data Matrix look-ahead (through LookAheads) under the name its caller uses.
package lookahead

typealias LookAhead = com.google.zxing.datamatrix.encoder.LookAheads
