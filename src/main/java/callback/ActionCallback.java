/*
 * A single no-argument callback, onAction, that tells a listener an action happened.
 */
package callback;

public interface ActionCallback {
    void onAction();
}
