/*
 * Keeps report records in one process-wide set that preserves insertion order and stores a
 * repeated record only once. A null record is ignored. Both methods lock the instance, so threads
 * can call them without interleaving.
 */
package com.qq.reader.common.statist;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The survey records not yet sent, kept for the next send.
 */
public class ReportCacheStore {
    private static final ReportCacheStore INSTANCE = new ReportCacheStore();
    private final Set<String> records = new LinkedHashSet<>();

    public static ReportCacheStore getInstance() {
        return INSTANCE;
    }

    public synchronized void put(String record) {
        if (record != null) {
            records.add(record);
        }
    }

    public synchronized void remove(String record) {
        records.remove(record);
    }
}
