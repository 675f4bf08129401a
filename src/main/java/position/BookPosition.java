/*
 * Declares BookPosition, a class with no fields or methods.
 */
package position;

public class BookPosition {
}
