package solver;

/**
 * Helpers for an enum kept as int constants 1..n: the ordinal of constant i, and the constants.
 */
public final class EnumOrdinals {
    public static int ordinal(int value) {
        return value - 1;
    }

    public static int[] values(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }
}
