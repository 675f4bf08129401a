/*
 * A class with no fields or methods of its own beyond Object's.
 */
package notifier;

public class BookmarkNotifier {
}
