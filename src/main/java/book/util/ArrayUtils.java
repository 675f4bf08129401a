package book.util;

/**
 * Grows a parser's buffers: a larger array holding the first count values.
 */
public final class ArrayUtils {

    public static byte[] growBytes(byte[] array, int count, int newLength) {
        byte[] grown = new byte[newLength];
        System.arraycopy(array, 0, grown, 0, count);
        return grown;
    }

    public static char[] growChars(char[] array, int count, int newLength) {
        char[] grown = new char[newLength];
        System.arraycopy(array, 0, grown, 0, count);
        return grown;
    }
}
