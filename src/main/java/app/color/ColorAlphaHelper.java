/*
 * Declares an int field and a static method, both named applyAlpha.
 */
package app.color;

public class ColorAlphaHelper {
    public int applyAlpha;
    public static int applyAlpha(int value0, float value1) {
        return 0;
    }
}
