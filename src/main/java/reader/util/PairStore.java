/*
 * Keeps two global ints that set assigns in one call, first then second.
 */
package reader.util;

public class PairStore {
    public static int first;
    public static int second;

    public static void set(int a, int b) {
        first = a;

        second = b;
    }
}
