/*
 * Abstract base for handling one routed URL: the constructor keeps a weak activity reference,
 * parses rawUrl into params via UrlRouter.parseParams, creates a default JumpActivityParameter and
 * lets the subclass fill excludedPages. Subclasses implement execute; fillBundleParams turns
 * params and query values of url into Bundle extras, and parseAndApply attaches push report JSON
 * to the jump parameter. Params come from rawUrl, while the query reads use url, which stays null
 * until setUrl is called.
 */
package app.ad.route;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.upgrade.UpgradeChecker;
import com.qq.reader.qurl.JumpActivityParameter;
import com.tencent.mars.xlog.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class UrlHandler {

    /**
     * Held weakly so the handler does not keep the activity alive; getActivity and releaseCache
     * can get null after it is collected.
     */
    public WeakReference<Activity> activityRef;
    /**
     * Unlike rawUrl, this is set only through setUrl; getUrl, fillBundleParams and parseAndApply
     * read this field, not rawUrl.
     */
    public String url = null;
    public Map<String, String> params;
    public JumpActivityParameter jumpParameter;
    public WeakReference<PageLoadListener> listener = null;
    public int state = -1;
    public String rawUrl;
    public String key = null;
    public String pageName;
    public List<String> excludedPages;

    public UrlHandler(Activity activity, String pageName, String url) {
        this.rawUrl = url;
        this.pageName = pageName;
        this.activityRef = new WeakReference<Activity>(activity);
        this.params = UrlRouter.parseParams(rawUrl);
        this.jumpParameter = new JumpActivityParameter();
        this.excludedPages = new ArrayList<>();
        // The subclass override runs during construction, before any subclass field initializer or
        // constructor body, so it can rely only on the passed list and base-class fields.
        initExcludedPages(excludedPages);
    }

    /**
     * 解析push上报的参数
     */
    public static String parsePushMessage(String url) {
        // Seven query values are concatenated into a JSON-like string, and a missing one becomes
        // the text null in quotes; for example ?push_id=5&bid=9 yields "push_id": "5", "bid": "9",
        // "message_id": "null" and so on.
        String jsonString = "{}";
        try {
            Uri uri = Uri.parse(url);
            String push_id = uri.getQueryParameter("push_id");
            String bid = uri.getQueryParameter("bid");
            String mid = uri.getQueryParameter("message_id");
            String from = uri.getQueryParameter("from");
            String loc = uri.getQueryParameter("loc");
            String dt = uri.getQueryParameter("dt");
            String did = uri.getQueryParameter("did");
            jsonString = "{\"push_id\": \"" + push_id + "\"," + "\"bid\": \"" + bid + "\"," + "\"message_id\": \"" + mid + "\"," + "\"from\": \"" + from + "\"," + "\"loc\": \"" + loc + "\"," + "\"dt\": \"" + dt + "\"," + "\"did\": \"" + did + "\"}";
            Log.d("URLServer", "push msg = " + jsonString);
        } catch (Exception e) {
            Log.printErrStackTrace("URLServer", e, null, null);
            Log.e("URLServer", e.getMessage());
            // Any failure is logged and yields an empty object string instead of throwing.
            return "{}";
        }
        return jsonString;
    }

    public abstract void initExcludedPages(List<String> excludedPages);

    public boolean isExcluded() {
        // Plain list membership on pageName, so duplicates in the list make no difference.
        return excludedPages.contains(getPageName());
    }

    public abstract boolean execute() throws Exception;

    public final void putRecentRead(Bundle bundle) {
        // Copies recent_read only when params has that key; in that case a request code of 11004
        // is cleared to -1 and any other code is left alone.
        if (bundle != null && getParams() != null
                && getParams().containsKey("recent_read")) {
            bundle.putString("recent_read", getParams().get("recent_read"));
            if (jumpParameter != null && jumpParameter.getRequestCode() == 11004) {
                jumpParameter.setRequestCode(-1);
            }
        }
    }

    public void fillBundleParams(Bundle bundle) {
        String url = getUrl();
        if (getParams() != null) {
            String back_main = getParams().get("back_main");
            // Each flag like this is true only for the exact value 1; a missing or empty value, or
            // another value such as true, gives false, so the key is always written.
            bundle.putBoolean("back_main", !TextUtils.isEmpty(back_main) && back_main.equals("1"));
            String back_main_config = getParams().get("back_main_config");
            // String values are copied as they are, including null when absent.
            bundle.putString("back_main_config", back_main_config);
            String show_welfare_dialog = getParams().get("show_welfare_dialog");
            bundle.putString("show_welfare_dialog", show_welfare_dialog);
            String sk_main = getParams().get("sk_main");
            bundle.putBoolean("sk_main", !TextUtils.isEmpty(sk_main) && sk_main.equals("1"));
            String book_recommend = getParams().get("book_recommend");
            bundle.putBoolean("book_recommend", !TextUtils.isEmpty(book_recommend) && book_recommend.equals("1"));
            String show_toast = getParams().get("show_toast");
            bundle.putBoolean("show_toast", !TextUtils.isEmpty(show_toast) && show_toast.equals("1"));
            String show_update_toast = getParams().get("show_update_toast");
            bundle.putBoolean("show_update_toast", !TextUtils.isEmpty(show_update_toast) && show_update_toast.equals("1"));
            String channelType = getParams().get("channelType");
            // Unlike the flags around it, channelType is written only when it equals push;
            // otherwise the key is left absent rather than set to false.
            if ("push".equals(channelType)) {
                bundle.putBoolean("channelType", true);
            }
            String download_pop = getParams().get("download_pop");
            bundle.putBoolean("download_pop", !TextUtils.isEmpty(download_pop) && download_pop.equals("1"));
            String download_pop_remaining = getParams().get("download_pop_remaining");
            bundle.putBoolean("download_pop_remaining", !TextUtils.isEmpty(download_pop_remaining) && download_pop_remaining.equals("1"));
        }
        // A failed parse of url is logged and skipped, which keeps the extras already written
        // above but also skips putRecentRead.
        try {
            Uri uri = Uri.parse(url);
            String sk_adv_list = uri.getQueryParameter("sk_adv_list");
            if (!TextUtils.isEmpty(sk_adv_list)) {
                bundle.putString("sk_adv_list", sk_adv_list);
            }
            String award = uri.getQueryParameter("award");
            if ("1".equals(award)) {
                bundle.putBoolean("award", true);
            }
            // award_type is written even when the query lacks it, as a null string.
            bundle.putString("award_type", uri.getQueryParameter("award_type"));
            putRecentRead(bundle);
        } catch (Exception e) {
            Log.printErrStackTrace("URLServer", e, null, null);
            Log.e("URLServer", e.getMessage());
        }
    }

    public void parseAndApply() {
        String message = parsePushMessage(getUrl());
        // Stores the push JSON, or {} when parsing failed, as the jump parameter's extra data.
        getJumpParameter().setExtraData(message);
    }

    public void setJumpParameter(JumpActivityParameter mJumpParameter) {
        // Null is ignored, keeping the instance created in the constructor or set earlier.
        if (mJumpParameter != null) {
            this.jumpParameter = mJumpParameter;
        }
    }

    public void releaseCache() {
        // Passes the current activity, which is null once the weak reference has been cleared.
        UpgradeChecker.checkUpgrade(activityRef.get());
    }

    public Activity getActivity() {
        return activityRef.get();
    }

    public String getUrl() {
        return url;
    }

    public JumpActivityParameter getJumpParameter() {
        return jumpParameter;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getKey() {
        return key;
    }

    public String getPageName() {
        return pageName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setListener(PageLoadListener listener) {
        // A null listener leaves any previously set one in place.
        if (listener == null) {
            return;
        }
        this.listener = new WeakReference<PageLoadListener>(listener);
    }
}
