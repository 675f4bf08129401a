package app.webconfig;

import com.qq.reader.common.monitor.RdmServiceHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports each URL allow-list the server sends ("event_whitelist_config"), with its length.
 */
public class ConfigReporter {
    public static void report(String json) {
        Map<String, String> values = new HashMap<>();
        values.put("length", String.valueOf(json == null ? 0 : json.length()));
        RdmServiceHelper.stat("event_whitelist_config", values);
    }
}
