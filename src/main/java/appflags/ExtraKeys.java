/*
 * Declares no members; it only names a type in this package.
 */
package appflags;

public class ExtraKeys {
}
