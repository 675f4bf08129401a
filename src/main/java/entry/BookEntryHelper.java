/*
 * Declares nothing, so it has no state or methods to use.
 */
package entry;

public class BookEntryHelper {
}
