package report;

import android.view.View;
import android.view.ViewParent;

import com.qq.reader.common.monitor.StatisticsManager;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

import eventdata.ChannelEventData;

/**
 * Reports clicks: a click on a view is reported with its own event values and those bound to the
 * view or to the views around it (bindClickData), e.g. the column a row belongs to.
 */
public class ClickReporter {

    private static final Map<View, ChannelEventData> BOUND = new WeakHashMap<>();

    public static void bindClickData(View view, ChannelEventData data) {
        if (view != null && data != null) {
            BOUND.put(view, data);
        }
    }

    public static void report(View view, ChannelEventData data) {
        Map<String, String> values = new LinkedHashMap<>();
        for (ViewParent p = view != null ? view.getParent() : null; p != null; p = p.getParent()) {
            if (p instanceof View && BOUND.containsKey(p)) {
                putMissing(values, BOUND.get(p).getValues());
            }
        }
        if (view != null && BOUND.containsKey(view)) {
            values.putAll(BOUND.get(view).getValues());
        }
        String name = null;
        if (data != null) {
            values.putAll(data.getValues());
            name = data.getEventName();
        }
        values.put("click", "1");
        StatisticsManager.statEvent(name != null ? name : "click", values);
    }

    private static void putMissing(Map<String, String> into, Map<String, String> from) {
        for (Map.Entry<String, String> e : from.entrySet()) {
            if (!into.containsKey(e.getKey())) {
                into.put(e.getKey(), e.getValue());
            }
        }
    }
}
