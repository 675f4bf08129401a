package com.qq.reader.common.monitor;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The statistics records of one level not yet confirmed by the server, by upload key.
 */
public class LocalHashMap<K> extends ConcurrentHashMap<K, Object> {
    /** Told how many records of which level are kept. */
    public interface LoadCallback {
        void onLoaded(int type, int size);
    }

    private final int type;

    public LocalHashMap(int initialCapacity, int type) {
        super(initialCapacity);
        this.type = type;
    }

    public void tryLoadMore(LoadCallback callback) {
        if (callback != null) {
            callback.onLoaded(type, size());
        }
    }
}
