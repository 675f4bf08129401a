package com.qq.reader.module.bookstore.search;

import android.content.Context;

import com.qq.reader.common.monitor.RdmServiceHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * What happened to a book on the shelf, reported for the search ranking: status 5 is a book and 6
 * an audio book removed from the shelf.
 */
public class ReaderSettings {
    private static volatile ReaderSettings instance;

    private ReaderSettings(Context context) {
    }

    public static ReaderSettings getInstance(Context context) {
        if (instance == null) {
            synchronized (ReaderSettings.class) {
                if (instance == null) {
                    instance = new ReaderSettings(context);
                }
            }
        }
        return instance;
    }

    public void updateShelfStatus(String bookName, int status) {
        Map<String, String> values = new HashMap<>();
        values.put("bookName", bookName == null ? "" : bookName);
        values.put("status", String.valueOf(status));
        RdmServiceHelper.stat("event_shelf_status", values);
    }
}
