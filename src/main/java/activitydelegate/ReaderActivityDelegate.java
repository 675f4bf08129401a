/*
 * An interface with no methods, so implementing it requires no code.
 */
package activitydelegate;

public interface ReaderActivityDelegate {
}
