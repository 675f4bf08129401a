package pushhandler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.core.config.AppConstant;
import com.tencent.mars.xlog.Log;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.ad.route.UrlRouter;

/**
 * Carries out one push message for PushActionHandler: most actions open the page the message
 * names (its "qurl"), through the router when the context is a screen, else through the splash
 * screen as a deep link.
 */
public class PushMessageHandler {
    private static final String TAG = "PushMessageHandler";

    private Context context;
    private String message;

    public void setContext(Context context) {
        this.context = context;
    }

    /** The message as received, with the qurl's parameters added. */
    public void setMessage(String message) {
        this.message = message;
    }

    public void startActivity(Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void handleBookQurl(JSONObject json) {
        openQurl(json);
    }

    public void handleBookUpdate(JSONObject json) {
        openQurl(json);
    }

    public void handleBookActive(JSONObject json) {
        openQurl(json);
    }

    public void handleBookMessage(JSONObject json) {
        openQurl(json);
    }

    public void handleActUpdate(JSONObject json) {
        openQurl(json);
    }

    public void handleChapterUpdate(JSONObject json) {
        openQurl(json);
    }

    public void handleRichMedia(JSONObject json) {
        openQurl(json);
    }

    /** Server commands the app has nothing stored for; they are logged. */
    public void handleSkinListUpdate(JSONObject json) {
        Log.i(TAG, "skinlistupdate " + json);
    }

    public void handleAbTest(JSONObject json) {
        Log.i(TAG, "abtest " + json);
    }

    public void handleDeleteBookCover(JSONObject json) {
        Log.i(TAG, "delbookcover " + json);
    }

    /** Reports which push platform delivered the message that was opened. */
    public void reportPlatform(String platform) {
        Map<String, String> values = new HashMap<>();
        values.put("platform", platform);
        values.put("message", message);
        RdmServiceHelper.stat("event_push_open", values);
    }

    private void openQurl(JSONObject json) {
        String qurl = json.optString("qurl");
        if (TextUtils.isEmpty(qurl)) {
            Log.i(TAG, "no qurl in " + json);
            return;
        }
        if (context instanceof Activity && UrlRouter.route((Activity) context, qurl)) {
            return;
        }
        Intent intent = new Intent(context, AppConstant.SplashActivityClass);
        intent.setData(Uri.parse(qurl));
        startActivity(intent);
    }
}
