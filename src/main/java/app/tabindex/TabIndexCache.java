/*
 * Keeps an in-memory, process-wide cache keyed by string, holding one int and two separate integer
 * lists per key in concurrent maps. Callers reach it only through the lazily created singleton
 * from getInstance. Every getter and putter ignores a null or empty key, so nothing is stored or
 * read for it. Nothing is persisted, so values last only as long as the process.
 */
package app.tabindex;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TabIndexCache {

    private static volatile TabIndexCache instance;

    Map<String, Integer> intValues = new ConcurrentHashMap<String, Integer>();
    Map<String, List<Integer>> firstListValues = new ConcurrentHashMap<String, List<Integer>>();
    Map<String, List<Integer>> secondListValues = new ConcurrentHashMap<String, List<Integer>>();

    public static TabIndexCache getInstance() {
        // This uses double-checked locking. The volatile field makes the fully built instance
        // visible to other threads without taking the lock on every call.
        if (instance == null) {
            synchronized (TabIndexCache.class) {
                if (instance == null) {
                    instance = new TabIndexCache();
                }
            }
        }
        return instance;
    }

    public int getIntValue(String key) {
        // -2 is returned both for an empty key and for a key never put, so callers cannot tell
        // these two cases apart.
        int defaultValue = -2;
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        Integer value = intValues.get(key);
        if (value != null) {
            return value;
        } else {
            return defaultValue;
        }
    }

    /**
     * An empty key yields a fresh empty list, but a non-empty key with no entry yields whatever
     * the map returns for a missing key, which is null.
     */
    public List<Integer> getFirstList(String key) {
        List<Integer> defaultValue = new ArrayList<Integer>();
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        return firstListValues.get(key);
    }

    public List<Integer> getSecondList(String key) {
        List<Integer> defaultValue = new ArrayList<Integer>();
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        return secondListValues.get(key);
    }


    public void putIntValue(String key, int value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        intValues.put(key, value);
    }

    public void putFirstList(String key, List<Integer> values) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        firstListValues.put(key, values);
    }

    public void putSecondList(String key, List<Integer> values) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        secondListValues.put(key, values);
    }


}
