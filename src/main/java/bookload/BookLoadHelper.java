/*
 * Declares no fields or methods, so it holds no state.
 */
package bookload;

public class BookLoadHelper {
}
