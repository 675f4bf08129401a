package com.qq.reader.common.monitor;

import android.text.TextUtils;

import com.qq.reader.ServiceLocator;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's statistics: events and records ({@link Node}) go to the statistics service
 * ({@code /statistics/statisticsService}), which queues and uploads them.
 */
public class StatisticsManager {
    private static final StatisticsManager INSTANCE = new StatisticsManager();

    private StatisticsManager() {
    }

    public static StatisticsManager getInstance() {
        return INSTANCE;
    }

    /** The pages the user went through, latest first: each page's extras, for its events. */
    private static final java.util.LinkedList<url.UrlBuilder> pages = new java.util.LinkedList<>();

    public static synchronized void clearPages() {
        pages.clear();
    }

    /** Puts a page at {@code index} of the trail (0 is the page shown now). */
    public static synchronized void addPage(url.UrlBuilder page, int index) {
        pages.add(Math.max(0, Math.min(index, pages.size())), page);
    }

    private static StatisticsService service() {
        return ServiceLocator.getService(StatisticsService.class);
    }

    public static void statEvent(String eventName, Map<String, String> extraMap) {
        StatisticsService service = service();
        if (service != null) {
            service.statEvent(eventName, extraMap);
        }
    }

    /** level 0 and 1 upload at once; higher levels wait for the next upload. */
    public static void statEvent(String eventName, Map<String, String> extraMap, int level) {
        StatisticsService service = service();
        if (service != null) {
            service.statEvent(eventName, extraMap, level);
        }
    }

    public static void commit(Node node) {
        StatisticsService service = service();
        if (service != null) {
            service.commit(node);
        }
    }

    public static void commit(Node node, int level) {
        StatisticsService service = service();
        if (service != null) {
            service.commit(node, level);
        }
    }

    /**
     * Records where a search is opened from (7: the category tab's search box).
     */
    public static void setSearchType(int type) {
        Map<String, String> values = new HashMap<>();
        values.put("searchType", String.valueOf(type));
        statEvent("search_entry", values);
    }

    /** The channel values sent with every record. */
    public static Map<String, String> getChannelMap() {
        StatisticsService service = service();
        return service != null ? service.getStatChannelValues() : new HashMap<String, String>();
    }

    /**
     * One statistics record. Its values go to {@code other}; {@code statParams} holds the
     * stat_params of the column it came from; {@code lmf} is the page it was reached from.
     */
    public static class Node {
        public JSONObject statParams = new JSONObject();
        public JSONObject other = new JSONObject();
        public String lmf;

        public Node setKV(String key, Object value) {
            try {
                other.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public Node setType(int type) {
            return setKV("type", type);
        }

        public Node setBid(Object bid) {
            return setKV("bid", bid);
        }

        /** The column's stat_params JSON; null or text that is no JSON object keeps none. */
        public Node setStatParamString(String statParams) {
            JSONObject json = new JSONObject();
            if (!TextUtils.isEmpty(statParams)) {
                try {
                    json = new JSONObject(statParams);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            this.statParams = json;
            return this;
        }

        @Override
        public String toString() {
            return "statParams=" + statParams + " other=" + other;
        }
    }
}
