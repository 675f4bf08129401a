/*
 * Declares an empty class with no members, separate from convert.StringConverter.
 */
package converter;

public class StringConverter {
}
