/*
 * Declares the public class ReadStateHolder in readstate, declaring no members.
 */
package readstate;

public class ReadStateHolder {
}
