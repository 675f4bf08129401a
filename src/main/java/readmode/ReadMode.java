/*
 * Holds a static shared instance, NORMAL, and a public int mode per instance.
 */
package readmode;

public class ReadMode {
    public static readmode.ReadMode NORMAL;
    public int mode;
}
