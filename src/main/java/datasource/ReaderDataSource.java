/*
 * Declares an empty class with no fields or methods.
 */
package datasource;

public class ReaderDataSource {
}
