package np;

import com.ixlefen.push.event.YWPushEventType;
import com.ixlefen.push.event.report.YWReportAPI;
import com.ixlefen.push.message.YWPushMessage;

import wp.PushLogger;

/**
 * Records what happened to a push message and hands it to the event report.
 */
public class PushEventTracker {
    public static void report(YWPushMessage message, YWPushEventType type) {
        PushLogger.log("event " + type + " " + message.getId());
        YWReportAPI.report(message, type);
    }
}
