/*
 * Listener notified when a keyed boolean toggle changes state.
 */
package reader.callback;

public interface ToggleListener {

    void onFlagChanged(String key, boolean enabled);
}
