package webview;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import reader.callback.IndexFlagCallback;

/**
 * The shown tab of a tabbed store screen (the rank screen), by the screen's key: a screen
 * registers its callback and the keys it watches, and hears when the tab index of a watched key
 * changes. Announcing the index a key already has changes nothing, so a callback may announce
 * the index it was told.
 */
public class ResourceLoadProgressListener {
    private static final ResourceLoadProgressListener INSTANCE = new ResourceLoadProgressListener();

    private final Set<String> watchedKeys = new HashSet<>();
    private final Map<String, Integer> indexes = new HashMap<>();
    private IndexFlagCallback callback;

    public static ResourceLoadProgressListener getInstance() {
        return INSTANCE;
    }

    public synchronized void setIndexFlagCallback(IndexFlagCallback callback) {
        this.callback = callback;
    }

    public synchronized void watchKey(String key) {
        if (key != null) {
            watchedKeys.add(key);
        }
    }

    public void notifyIndexChanged(String key, int index) {
        IndexFlagCallback target;
        synchronized (this) {
            Integer old = indexes.put(key, index);
            if ((old != null && old == index) || !watchedKeys.contains(key)) {
                return;
            }
            target = callback;
        }
        if (target != null) {
            target.onIndexChanged(key, index);
        }
    }
}
