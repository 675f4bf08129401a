/*
 * Declares an empty class that has no fields or methods.
 */
package reader.page;

public class ElementList {
}
