/*
 * Process-wide cache of Mark arrays keyed by a string, reached through getInstance.
 */
package app.markcache;

import android.text.TextUtils;

import com.qq.reader.common.mark.Mark;

import java.util.HashMap;
import java.util.Map;

public class MarkCache {

    /**
     * A plain HashMap, which gives no protection against concurrent writes.
     */
    public final Map<String, Mark[]> marksByKey = new HashMap<String, Mark[]>();

    public static MarkCache instance;
    public static MarkCache getInstance() {
        if (instance == null) {
            synchronized (MarkCache.class) {
                if (instance == null) instance = new MarkCache();
            }
        }
        return instance;
    }

    public boolean hasMarks(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        // False for a key stored with a null array, as well as for an unknown key.
        return marksByKey.containsKey(key) && marksByKey.get(key) != null;
    }

    public Mark[] getMarks(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return marksByKey.get(key);
    }

    /**
     * Keys are not checked here, but hasMarks and getMarks never look up a null or empty key.
     */
    public void putMarks(String key, Mark[] marks) {
        marksByKey.put(key, marks);
    }
}
