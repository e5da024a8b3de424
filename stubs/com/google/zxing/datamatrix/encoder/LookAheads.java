// Stand-in access to ZXing's package-private HighLevelEncoder.lookAheadTest (the Data Matrix encoder's own look-ahead).
package com.google.zxing.datamatrix.encoder;

public final class LookAheads {
    private LookAheads() {
    }

    public static int test(CharSequence message, int startPos, int currentMode) {
        return HighLevelEncoder.lookAheadTest(message, startPos, currentMode);
    }
}
