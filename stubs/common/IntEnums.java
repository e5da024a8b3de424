// Stand-in for the shrinker's unboxed-enum helper: an unboxed enum of n constants is the ints 1..n.
package common;

public final class IntEnums {
    private IntEnums() {
    }

    public static int[] values(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }
}
