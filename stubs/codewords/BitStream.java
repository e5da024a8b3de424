// Stand-in for ZXing's Data Matrix encoder state as its Base 256 encoder reads it (package-private in ZXing): the message, the read position, the codewords written and the capacity of the symbol that ZXing's SymbolInfo picks.
package codewords;

import com.google.zxing.datamatrix.encoder.SymbolInfo;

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
            buffer.limit = SymbolInfo.lookup(length).getDataCapacity();
        }
    }

    public void write(char codeword) {
        text = text + codeword;
    }
}
