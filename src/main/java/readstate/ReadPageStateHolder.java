/*
 * Declares the public class ReadPageStateHolder in readstate with an empty body.
 */
package readstate;

public class ReadPageStateHolder {
}
