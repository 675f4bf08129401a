package stat;

import com.qq.reader.common.monitor.StatisticsManager;

/**
 * Sends a page's statistics event to the app's statistics (a record of its type with the column's
 * stat_params).
 */
public class StringConverter {
    public static void report(ChannelEvent event) {
        StatisticsManager.Node node = new StatisticsManager.Node()
                .setKV("event", event.type)
                .setStatParamString(event.statParams);
        StatisticsManager.commit(node);
    }
}
