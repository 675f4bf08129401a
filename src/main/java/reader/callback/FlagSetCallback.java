package reader.callback;

import java.util.HashSet;

public interface FlagSetCallback {

    void onFlagChanged(String key, boolean enabled);

    /**
     * Returns the set of keys this callback currently holds as flagged.
     */
    HashSet<String> getFlaggedKeys();
    // P3GEN-BEGIN
    HashSet getKeys();
    void onFlagChange(String arg0, boolean arg1);
    // P3GEN-END
}
