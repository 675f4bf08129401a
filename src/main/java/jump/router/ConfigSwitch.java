package jump.router;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import com.qq.reader.qurl.JumpActivityParameter;
import com.tencent.mars.xlog.Log;

import org.json.JSONException;
import org.json.JSONObject;

import app.ad.route.ReaderJumpUtil;
import app.ad.route.UrlRouter;
import app.settings.SettingsStore;

/**
 * Switches of the app's start. While the app is still starting (the first delayMillis after the
 * process began), the store's channels put off their first load and exposure report by
 * delayMillis, so the start is not slowed by them.
 */
public class ConfigSwitch {

    /** How long a channel waits before it loads while the app starts, in ms. */
    public static long delayMillis = 1000L;

    /** When the delay last began again (0: only the process start counts). */
    private static long delayStart;

    public static boolean isDelayEnabled() {
        return SystemClock.elapsedRealtime() - Math.max(Process.getStartElapsedRealtime(), delayStart) < delayMillis;
    }

    /**
     * The delay begins again now: a page is being opened over the main page (a fake push's jump),
     * so the channels behind it put off their load as they do at start.
     */
    public static void apply() {
        delayStart = SystemClock.elapsedRealtime();
    }

    // ---- the app's links from outside (deep links, widgets, shortcuts)

    /**
     * The qurl an outside intent carries: its data, else its "URL_DATA_QURL" extra, else the
     * "qurl" of its push message ("pushmsg").
     */
    private static String getTargetUrl(Intent intent) {
        if (intent == null) {
            return null;
        }
        Uri data = intent.getData();
        if (data != null) {
            return data.toString();
        }
        String qurl = intent.getStringExtra("URL_DATA_QURL");
        String pushMsg = intent.getStringExtra("pushmsg");
        if (qurl == null && pushMsg != null) {
            try {
                qurl = new JSONObject(pushMsg).optString("qurl", null);
            } catch (JSONException e) {
                Log.w("ConfigSwitch", "bad push message " + e);
            }
        }
        return qurl;
    }

    private static boolean isQueryOn(Intent intent, String key) {
        String url = getTargetUrl(intent);
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            return "1".equals(Uri.parse(url).getQueryParameter(key));
        } catch (Exception e) {
            return false;
        }
    }

    /** Opens the intent's page from the running app; in teenager mode the curated list instead. */
    public static void openTarget(Activity activity, Intent intent) {
        if (activity == null) {
            return;
        }
        if (isRestricted()) {
            ReaderJumpUtil.goTeenagerModeBookList(activity);
            return;
        }
        String url = getTargetUrl(intent);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        JumpActivityParameter parameter = new JumpActivityParameter();
        parameter.setUrl(url);
        UrlRouter.route(activity, url, parameter);
    }

    /**
     * A link that starts the app: the main page opens first (so back leads there), then the
     * link's page; a link with sk_main=1 opens its page alone.
     */
    public static void dispatchScheme(Activity activity, Intent intent) {
        if (activity == null) {
            return;
        }
        if (!isFinishImmediately(intent) && !isRestricted()) {
            ReaderJumpUtil.openDefaultPage(activity, null);
        }
        openTarget(activity, intent);
    }

    /** The link shows its page without the main page (sk_main=1), so the splash may end at once. */
    public static boolean isFinishImmediately(Intent intent) {
        return isQueryOn(intent, "sk_main");
    }

    /** The link asks to open without the splash ad (sk_adv=1). */
    public static boolean shouldSkipSplashAd(Intent intent) {
        return isQueryOn(intent, "sk_adv");
    }

    /** Teenager mode is on: outside links and widgets lead to the curated list only. */
    public static boolean isRestricted() {
        return SettingsStore.getTeenagerMode() == 1;
    }
}
