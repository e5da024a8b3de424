// Stand-in for a barcode library's encoder state (library not served in this shape): the message, the read position, the codewords written and the capacity.
package codewords;

import datamatrix.SymbolInfo;

public final class BitStream {
    public final String data;
    public int pos;
    public int state = -1;
    public String text = "";
    public final Capacity buffer = new Capacity();

    public static final class Capacity {
        public int limit;
    }

    public BitStream(String data) {
        this.data = data;
    }

    public boolean hasMore() {
        return pos < data.length();
    }

    public char next() {
        return data.charAt(pos);
    }

    public void ensureCapacity(int length) {
        if (length > buffer.limit) {
            buffer.limit = SymbolInfo.lookup(length).dataCapacity;
        }
    }

    public void write(char codeword) {
        text = text + codeword;
    }
}
