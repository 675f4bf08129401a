/*
 * Holds a finished statistic and the page and item values that feed a builder. StatEvent keeps a
 * name and a value map. Whenever report or one of its aliases runs, it hands
 * StatisticsManager.statEvent a fresh LinkedHashMap copy of that map. StatEventName and
 * StatEventItem collect values in package-visible maps that StatEventBuilder copies in. The nested
 * Builder and StatEventBuilder only forward their constructors to the generic builder.
 */
package com.qq.reader.common.monitor.v1;

import com.qq.reader.common.monitor.StatisticsManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One user-action statistic (a click, an exposure, a page shown): a name and its values,
 * reported through {@link StatisticsManager} into the app's statistics upload.
 */
public class StatEvent {
    private final String name;
    /**
     * Stored as given, not copied, so a caller still holding the map can change it until report
     * takes its copy.
     */
    private final Map<String, String> values;

    public StatEvent(String name, Map<String, String> values) {
        this.name = name;
        this.values = values;
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getValues() {
        return values;
    }

    public void report() {
        StatisticsManager.getInstance().statEvent(name, new LinkedHashMap<>(values));
    }

    /**
     * This and the three methods below only call report. Each call sends the event again; nothing
     * stops the same event going out twice.
     */
    public void send() {
        report();
    }

    public void commit() {
        report();
    }

    public void submit() {
        report();
    }

    public void pageShow() {
        report();
    }

    /**
     * The page a statistic belongs to, with the id of what the page shows (e.g. a book) and
     * values that go with every event of the page.
     */
    public static class StatEventName {
        private final String name;
        private final String pageId;
        /**
         * Package-visible so the StatEventBuilder(StatEventName) constructor can copy every entry.
         * Insertion order is kept.
         */
        final Map<String, String> params = new LinkedHashMap<>();

        public StatEventName(String name) {
            this(name, null);
        }

        public StatEventName(String name, String pageId) {
            this.name = name;
            this.pageId = pageId;
        }

        public String getName() {
            return name;
        }

        public String getPageName() {
            return name;
        }

        public String getPageId() {
            return pageId;
        }

        /** Key of the page: its name, with the id when it has one. */
        public String getKey() {
            // For example, name "detail" with pageId "123" gives "detail_123", and with a null
            // pageId just "detail". An empty pageId still adds the underscore.
            return pageId == null ? name : name + "_" + pageId;
        }

        /**
         * A null value is dropped, so it never replaces an earlier value under the same key. A
         * non-null value overwrites it.
         */
        private void put(String key, String value) {
            if (value != null) {
                params.put(key, value);
            }
        }

        public void setPushId(String pushId) {
            put("pushId", pushId);
        }

        public void setExtInfo(String extInfo) {
            put("extInfo", extInfo);
        }

        public void setExt(String ext) {
            put("ext", ext);
        }

        public void setExtra(String extra) {
            put("extra", extra);
        }

        public void setSuffix(String suffix) {
            put("suffix", suffix);
        }

        public void setExtData(String extData) {
            put("extData", extData);
        }

        @Override
        public String toString() {
            return getKey();
        }
    }

    public static class PageInfo extends StatEventName {
        public PageInfo(String pageName) {
            super(pageName);
        }
    }

    /** Values of one shown item (data id, position, ...), added to the events about it. */
    public static class StatEventItem {
        final Map<String, String> params = new LinkedHashMap<>();

        public void setDataId(String dataId) {
            // Unlike setStatInfo, this stores a null dataId as a null entry, and StatEventBuilder
            // copies it as is.
            params.put("dataId", dataId);
        }

        public void setStatInfo(String statInfo) {
            if (statInfo != null) {
                params.put("statInfo", statInfo);
            }
        }

        public void setPosition(int position) {
            params.put("position", String.valueOf(position));
        }
    }

    /**
     * Builder and StatEventBuilder below are interchangeable forwarding subclasses, each its own
     * self type for chained setters.
     */
    public static class Builder extends com.qq.reader.common.monitor.v1.StatEventBuilder<Builder> {
        public Builder(String pageName) {
            super(pageName);
        }

        public Builder(String eventName, String pageName) {
            super(eventName, pageName);
        }

        public Builder(StatEventName pageInfo) {
            super(pageInfo);
        }
    }

    public static class StatEventBuilder extends com.qq.reader.common.monitor.v1.StatEventBuilder<StatEventBuilder> {
        public StatEventBuilder(String pageName) {
            super(pageName);
        }

        public StatEventBuilder(String eventName, String pageName) {
            super(eventName, pageName);
        }

        public StatEventBuilder(StatEventName pageInfo) {
            super(pageInfo);
        }
    }
}
