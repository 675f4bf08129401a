/*
 * Declares no methods of its own, only a nested Listener interface.
 */
package pageevent;

public interface PageEventDispatcher {
    public interface Listener {
    }
}
