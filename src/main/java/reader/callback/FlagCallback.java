/*
 * Callback told when a keyed boolean flag turns on or off.
 */
package reader.callback;

public interface FlagCallback {

    void onFlagChanged(String key, boolean enabled);
}
