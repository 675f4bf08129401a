/*
 * Declares the public class ReadStatusHolder in readerview, with no members declared.
 */
package readerview;

public class ReadStatusHolder {
}
