package readstat;

// P3SKEL
public class ReadStat {
    public static void reportAction(int value) {}
    public static void reset() {}
}
