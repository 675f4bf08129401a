/*
 * getBookDir returns null and does not read the bookDir field.
 */
package app.storage;

public class BookPathUtil {
    public String bookDir;
    public static String getBookDir() {
        return null;
    }
}
