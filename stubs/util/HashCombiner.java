// Stand-in for the compiler's string-concatenation helper: the parts joined in order.
package util;

public final class HashCombiner {
    private HashCombiner() {
    }

    public static String concat(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
