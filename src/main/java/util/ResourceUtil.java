/*
 * Resource string stub: getString returns null for any id.
 */
package util;

public class ResourceUtil {
    public String string;
    public static String getString(int value) {
        return null;
    }
}
