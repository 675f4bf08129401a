/*
 * Declares an empty reader settings type with no fields or methods.
 */
package settings;

public class ReaderSettings {
}
