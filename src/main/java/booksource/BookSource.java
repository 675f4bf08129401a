/*
 * Declares no fields or methods, so it holds no state.
 */
package booksource;

public class BookSource {
}
