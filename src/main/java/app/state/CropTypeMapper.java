package app.state;

/**
 * Helpers for enums that are kept as ints: the constant with ordinal n is stored as n + 1, and 0
 * stands for null.
 */
public final class CropTypeMapper {
    private CropTypeMapper() {
    }

    /** The stored values of an enum with count constants, in ordinal order: 1..count. */
    public static int[] values(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }

    /** The ordinal of a stored value; 0 (null) throws NullPointerException. */
    public static int ordinal(int value) {
        if (value == 0) {
            throw new NullPointerException();
        }
        return value - 1;
    }

    public static int hashOf(int value) {
        return Integer.hashCode(ordinal(value));
    }
}
