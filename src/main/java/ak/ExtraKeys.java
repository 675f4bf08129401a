/*
 * An empty class with no fields or methods besides the default constructor.
 */
package ak;

public class ExtraKeys {
}
