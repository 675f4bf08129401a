/*
 * Declares the public class ReaderToolManager with an empty body and no state.
 */
package readertool;

public class ReaderToolManager {
}
