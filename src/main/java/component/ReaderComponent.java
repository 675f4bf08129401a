/*
 * Declares an empty class with no fields, constructors or methods.
 */
package component;

public class ReaderComponent {
}
