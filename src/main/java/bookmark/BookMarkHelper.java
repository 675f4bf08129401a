/*
 * Declares no fields or methods, so it holds no state.
 */
package bookmark;

public class BookMarkHelper {
}
