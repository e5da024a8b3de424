// Stand-in for ZXing's Data Matrix encoder state (package-private in ZXing): the message, the read position, the codewords written and the symbol that ZXing's SymbolInfo picks for them.
package datamatrix;

import com.google.zxing.datamatrix.encoder.SymbolInfo;

public final class EncoderContext {
    public final String message;
    public int pos;
    public final StringBuilder codewords;
    public SymbolInfo symbolInfo;
    public int newEncoding = -1;

    public EncoderContext(String message) {
        this.message = message;
        this.codewords = new StringBuilder(message.length());
    }

    public boolean hasMoreCharacters() {
        return pos < message.length();
    }

    public char currentChar() {
        return message.charAt(pos);
    }

    public void writeCodeword(char codeword) {
        codewords.append(codeword);
    }

    public void updateSymbolInfo(int length) {
        if (symbolInfo == null || length > symbolInfo.getDataCapacity()) {
            symbolInfo = SymbolInfo.lookup(length);
        }
    }
}
