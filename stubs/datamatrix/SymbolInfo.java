// Stand-in for a barcode library's Data Matrix symbol size (library not served in this shape): the data codewords a symbol holds.
package datamatrix;

public final class SymbolInfo {
    /** Data capacities of the square ECC 200 symbols, smallest first. */
    private static final int[] CAPACITIES = {3, 5, 8, 12, 18, 22, 30, 36, 44, 62, 86, 114, 144, 174, 204, 280, 368, 456, 576, 696, 816, 1050, 1304, 1558};

    public final int dataCapacity;

    public SymbolInfo(int dataCapacity) {
        this.dataCapacity = dataCapacity;
    }

    /** The smallest symbol that holds dataCodewords. */
    public static SymbolInfo lookup(int dataCodewords) {
        for (int capacity : CAPACITIES) {
            if (dataCodewords <= capacity) {
                return new SymbolInfo(capacity);
            }
        }
        throw new IllegalArgumentException("Can't find a symbol arrangement that matches the message. Data codewords: " + dataCodewords);
    }
}
