/*
 * An interface with no methods, which DefaultDispatcherCallback implements.
 */
package touchdispatch;

public interface DispatcherCallback {
}
