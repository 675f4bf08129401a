package mathutil;

public final class NumberUtils {

    private NumberUtils() {
    }

    /** value kept within [min, max]: clamp(300, 0, 255) is 255. */
    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
