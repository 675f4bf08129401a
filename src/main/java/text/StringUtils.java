/*
 * Carries a public equal flag and a static two-string isEqual check.
 */
package text;

public class StringUtils {
    public boolean equal;
    public static boolean isEqual(String string0, String string1) {
        return false;
    }
}
