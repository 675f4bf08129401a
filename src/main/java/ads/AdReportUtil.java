package ads;

import com.qq.reader.common.monitor.RdmServiceHelper;
import com.tencent.mars.xlog.Log;

import java.util.Map;

/**
 * Passes the stat map an ad SDK hands to AdInteractionListener.onReport on to the app's stats.
 */
public class AdReportUtil {
    public static final String TAG = "AdReportUtil";
    public static final String EVENT_AD_REPORT = "event_ad_sdk_report";

    public static void reportEvent(Object listener, Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return;
        }
        Log.d(TAG, "reportEvent from " + listener.getClass().getName() + ": " + map);
        RdmServiceHelper.stat(EVENT_AD_REPORT, map);
    }
}
