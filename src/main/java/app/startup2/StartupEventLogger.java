/*
 * Builds and reports startup analytics events. The report methods pack an event key and fields
 * into a JSONObject and push its text through DataReporterManager on the default read-time
 * channel; reportEvent takes JSON of the same shape and turns each known key into
 * RdmServiceHelper.stat calls with the matching fields. getRouterUrl, getPushMessage and
 * getPushQurl together find the URL carried by a launch intent, either from the intent's own data
 * or from the qurl inside its pushmsg extra.
 */
package app.startup2;

import android.content.Intent;
import android.text.TextUtils;

import app.ad.route.UrlRouter;
import app.settings.SettingsStore;

import com.qq.reader.common.monitor.RdmServiceHelper;

import data.report.DataReporterManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import readstat.ReadTimeStatistics;

public class StartupEventLogger {
    /**
     * An intent whose scheme is one of the two router schemes or routerqqreader returns its data
     * string as is, which may be null; any other intent, including one with no scheme, falls back
     * to the push message's qurl, and a null intent gives an empty string.
     */
    public static String getRouterUrl(Intent intent) {
        if (intent == null) {
            return "";
        }
        String scheme = intent.getScheme();
        if (scheme != null && (TextUtils.equals(UrlRouter.PRIMARY_SCHEME, scheme) || TextUtils.equals(UrlRouter.SECONDARY_SCHEME, scheme) || TextUtils.equals("routerqqreader", scheme))) {
            return intent.getDataString();
        }
        return getPushQurl(getPushMessage(intent));
    }

    /**
     * Any exception while reading the extra is printed and the empty default kept.
     */
    public static String getPushMessage(Intent intent) {
        String pushMessage = "";
        if (intent != null) {
            try {
                if (intent.hasExtra("pushmsg")) {
                    pushMessage = intent.getStringExtra("pushmsg");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return pushMessage;
    }

    public static String getPushQurl(String pushMessage) {
        // Null or empty input, text that is not a JSON object and a missing qurl field all give an
        // empty string, since optString defaults to empty.
        if (TextUtils.isEmpty(pushMessage)) {
            return "";
        }
        String qurl = "";
        try {
            pushMessage = new JSONObject(pushMessage).optString("qurl");
            qurl = pushMessage;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return qurl;
    }

    public static void reportEvent(JSONObject jsonObject) {
        // A missing key reads as an empty string and ends here; keys not listed below are ignored
        // as well.
        String eventKey = jsonObject.optString("key");
        if (TextUtils.isEmpty(eventKey)) {
            return;
        }

        // The front-startup event is recorded twice, under its own name and as
        // event_startpage_nonad_shown, with the same source and first fields.
        if ("event_startup_front".equals(eventKey)) {
            HashMap<String, String> params = new HashMap();
            params.put("source", jsonObject.optString("qurl"));
            params.put("first", jsonObject.optString("first"));
            RdmServiceHelper.stat("event_startup_front", params);
            RdmServiceHelper.stat("event_startpage_nonad_shown", params);
            return;
        }
        if ("event_user_agreement_popup_shown".equals(eventKey)) {
            // This event carries no fields, so stat gets null params.
            RdmServiceHelper.stat("event_user_agreement_popup_shown", null);
        } else if ("event_user_agreement_popup_clicked".equals(eventKey)) {
            HashMap<String, String> params = new HashMap();
            params.put("type", jsonObject.optString("type"));
            RdmServiceHelper.stat("event_user_agreement_popup_clicked", params);
        } else if ("event_authority_popup_shown".equals(eventKey)) {
            HashMap<String, String> params = new HashMap();
            params.put("first", jsonObject.optString("first"));
            RdmServiceHelper.stat("event_authority_popup_shown", params);
        } else if ("event_authority_popup_clicked".equals(eventKey)) {
            // Fields absent from the JSON are sent as empty strings.
            HashMap<String, String> params = new HashMap();
            params.put("type", jsonObject.optString("type"));
            params.put("first", jsonObject.optString("first"));
            params.put("Authority_Telephone", jsonObject.optString("Authority_Telephone"));
            params.put("Authority_Store", jsonObject.optString("Authority_Store"));
            params.put("Refuse", jsonObject.optString("Refuse"));
            RdmServiceHelper.stat("event_authority_popup_clicked", params);
        } else if ("event_agreement_confirmed_popup_shown".equals(eventKey)) {
            HashMap<String, String> params = new HashMap();
            params.put("first", jsonObject.optString("first"));
            RdmServiceHelper.stat("event_agreement_confirmed_popup_shown", params);
        } else if ("event_agreement_confirmed_popup_clicked".equals(eventKey)) {
            HashMap<String, String> params = new HashMap();
            params.put("type", jsonObject.optString("type"));
            params.put("first", jsonObject.optString("first"));
            RdmServiceHelper.stat("event_agreement_confirmed_popup_clicked", params);
        }
    }


    //用户协议弹窗点击的事件上报
    public static void reportUserAgreementClicked(String type) {
        // A JSONException from put is only printed; whatever was added is still pushed.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("key", "event_user_agreement_popup_clicked");
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DataReporterManager.pushData(jsonObject.toString(), ReadTimeStatistics.DEFAULT_CHANNEL);
    }

    //用户协议弹窗展示的事件上报
    public static void reportUserAgreementShown() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("key", "event_user_agreement_popup_shown");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DataReporterManager.pushData(jsonObject.toString(), ReadTimeStatistics.DEFAULT_CHANNEL);
    }

    public static void reportStartupFront(Intent intent) {
        // The first-launch flag is read before it is cleared at the end, so only the first report
        // after the flag is set carries first=1 and later ones carry 0.
        String routerUrl = getRouterUrl(intent);
        boolean isFirst = SettingsStore.UserConfig.isStartupFirstTimeFont();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("key", "event_startup_front");
            jsonObject.put("qurl", routerUrl);
            jsonObject.put("first", isFirst ? "1" : "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DataReporterManager.pushData(jsonObject.toString(), ReadTimeStatistics.DEFAULT_CHANNEL);
        // Cleared only after the event has been pushed.
        SettingsStore.UserConfig.setStartupFirstTimeFont(false);
    }
}
