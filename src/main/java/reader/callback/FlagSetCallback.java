/*
 * Flag-change callback that also reports the set of flagged keys.
 */
package reader.callback;

import java.util.HashSet;

public interface FlagSetCallback {

    void onFlagChanged(String key, boolean enabled);

    HashSet<String> getFlaggedKeys();
}
