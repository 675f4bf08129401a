/*
 * getZipKey returns null always, whatever any instance's zipKey holds.
 */
package za;

public class BookPathUtil {
    public String zipKey;
    public static String getZipKey() {
        return null;
    }
}
