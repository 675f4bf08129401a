/*
 * Declares an empty class with no fields or methods.
 */
package shelf;

public class ShelfDataLoader {
}
