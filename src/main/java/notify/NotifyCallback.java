/*
 * An interface declaring no methods, so implementing it requires nothing.
 */
package notify;

public interface NotifyCallback {
}
