package com.qq.reader.common.monitor;

import java.util.HashMap;
import java.util.Map;

/** Reports that a book's end page was reached, and whether the book is finished. */
public class ReadEndReporter {
    public static void report(long bookId, boolean finished) {
        Map<String, String> values = new HashMap<>();
        values.put("bid", String.valueOf(bookId));
        values.put("finished", finished ? "1" : "0");
        StatisticsManager.statEvent("event_read_end", values);
    }
}
