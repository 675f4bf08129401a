/*
 * Offers static reportAction(int) and reset(), both with empty bodies, so calling them has no
 * effect.
 */
package readstat;

public class ReadStat {
    public static void reportAction(int value) {}
    public static void reset() {}
}
