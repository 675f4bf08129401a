/*
 * Declares the public class ReaderTipManager in readerview, with no members declared.
 */
package readerview;

public class ReaderTipManager {
}
