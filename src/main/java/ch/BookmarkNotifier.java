/*
 * An empty class with no fields or methods.
 */
package ch;

public class BookmarkNotifier {
}
