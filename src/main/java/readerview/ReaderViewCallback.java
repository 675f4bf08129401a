/*
 * Declares the public interface ReaderViewCallback, which declares no methods at all.
 */
package readerview;

public interface ReaderViewCallback {
}
