package pushsdk;

import android.content.Context;

import com.ixlefen.push.message.YWPushMessage;

/**
 * Messages the push service delivers: pass-through (custom) messages, notifications shown, and
 * notifications the user opened.
 */
public interface MessageCallback {
    void onPassThroughMessage(Context context, YWPushMessage message);

    void onNotificationArrived(Context context, YWPushMessage message);

    void onNotificationClicked(Context context, YWPushMessage message);
}
