/*
 * Builds statistics nodes. The plain builder stamps the event name and the current wall-clock
 * milliseconds, then copies the caller's values; the date builder reuses it and adds the day.
 */
package com.qq.reader.common.monitor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * The statistics records of named events: the event's name, its time and values; a date event
 * also its day.
 */
public class ItemFactory {

    public static StatisticsManager.Node createEventItem(String eventName, Map<String, String> values) {
        StatisticsManager.Node node = new StatisticsManager.Node();
        node.setKV("event", eventName);
        node.setKV("time", System.currentTimeMillis());
        if (values != null) {
            // These are copied after event and time, so a caller key named event or time replaces
            // the stamped value.
            for (Map.Entry<String, String> e : values.entrySet()) {
                node.setKV(e.getKey(), e.getValue());
            }
        }
        return node;
    }

    public static StatisticsManager.Node createDateEventItem(String eventName, Map<String, String> values) {
        StatisticsManager.Node node = createEventItem(eventName, values);
        // Uses the device's default time zone; Locale.US keeps the digits ASCII.
        node.setKV("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        return node;
    }
}
