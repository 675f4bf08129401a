/*
 * Declares an empty class with no members in the convert package.
 */
package convert;

public class StringConverter {
}
