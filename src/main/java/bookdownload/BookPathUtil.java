/*
 * Declares the public class BookPathUtil, which has no members.
 */
package bookdownload;

public class BookPathUtil {
}
