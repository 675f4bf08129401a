/*
 * A class with no members of its own beyond Object's.
 */
package onlinepage;

public class OnlinePageLoader {
}
