/*
 * Holds two mutable static int paddings, which stay 0 until code assigns them.
 */
package config;

public class ExtraKeys {
    public static int bottomPadding;
    public static int pagePadding;
}
