/*
 * Declares the public class ReaderComponent; its body is empty and holds no state.
 */
package readerkit;

public class ReaderComponent {
}
