/*
 * Callback for per-index flag changes and index moves under a key.
 */
package reader.callback;

public interface IndexFlagCallback {

    void onIndexFlagChanged(String key, int index, boolean enabled);

    void onIndexChanged(String key, int index);
}
