/*
 * A class whose one static method, info, takes two strings.
 */
package logging;

public class ReaderLog {
    public static void info(String string0, String string1) {}
}
