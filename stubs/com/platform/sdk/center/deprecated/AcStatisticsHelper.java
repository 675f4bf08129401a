/*
 * Stand-in for the OPLUS account centre SDK (com.platform.sdk.center), which no registry serves:
 * its statistics builder. The SDK's statistics go nowhere here.
 */
package com.platform.sdk.center.deprecated;

import java.util.HashMap;
import java.util.Map;

public class AcStatisticsHelper {

    public static class StatBuilder {
        private final Map<String, String> info = new HashMap<>();
        private String logTag;
        private String eventId;

        public StatBuilder logTag(String logTag) {
            this.logTag = logTag;
            return this;
        }

        public StatBuilder eventId(String eventId) {
            this.eventId = eventId;
            return this;
        }

        public StatBuilder putInfo(String key, String value) {
            info.put(key, value);
            return this;
        }

        /** Sends the event: here it is only logged. */
        public void statistics() {
            android.util.Log.d("AcStatisticsHelper", logTag + " " + eventId + " " + info);
        }
    }
}
