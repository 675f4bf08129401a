/*
 * Declares the public class ReaderExtension, whose body declares no members at all.
 */
package readerext;

public class ReaderExtension {
}
