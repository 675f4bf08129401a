/*
 * Declares the public class ReaderContext with no fields, constructors or methods.
 */
package readercore;

public class ReaderContext {
}
