/*
 * An empty class with no fields or methods, holding no state.
 */
package helper;

public class ActivityHelper {
}
