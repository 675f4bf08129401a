/*
 * Handles a tap on a push notification. onCreate checks the launching intent against three sources
 * in order: a matching action with a "pushmsg" extra, a data URI, or a "JMessageExtra" extra. It
 * turns the JSON into a YWPushMessage with parseOppoMessage or parseRomMessage, hands it to the
 * registered message listener and reports a CLICK event. The report API is initialized on first
 * use before any event is sent, and every path, including failures, ends by calling finish().
 */
package com.ixlefen.push.proxy;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixlefen.push.R;
import com.ixlefen.push.event.YWPushEventType;
import com.ixlefen.push.event.report.YWReportAPI;
import com.ixlefen.push.message.YWPushMessage;
import com.ixlefen.push.message.YWPushMessageType;
import com.ixlefen.push.message.YWPushServerType;

import mp.PushListenerManager;

import np.PushEventTracker;

import op.ReportRequest;

import org.json.JSONException;
import org.json.JSONObject;

import push.api.PushConfig;

import wp.PushLogger;

/**
 * 推送通知点击后的代理页面
 * 解析 intent 中的推送消息并分发点击事件
 * 处理 oppo、data uri 及 JMessageExtra 三种来源
 */
public class YWPushProxyActivity extends Activity {


    /**
     * 解析 oppo 推送消息
     *
     * @param json
     */
    public final YWPushMessage parseOppoMessage(String json) {
        YWPushMessage pushMessage = new YWPushMessage();
        // Null or empty input returns a blank message rather than null, so callers can use the
        // result without checking.
        if (TextUtils.isEmpty(json)) return pushMessage;
        try {
            // optString gives "" for missing keys, so absent fields become empty strings; only
            // JSON that cannot be parsed reaches the catch.
            JSONObject extraJson = new JSONObject(json);
            String pid = extraJson.optString("push_id");
            String title = extraJson.optString("title");
            String body = extraJson.optString("message");
            String url = extraJson.optString("qurl");
            pushMessage.setId(pid);
            pushMessage.setTitle(title);
            pushMessage.setMessage(body);
            pushMessage.setUrl(url);
            // The whole raw JSON is kept as the extra; onCreate later wraps it under a "pushmsg"
            // key.
            pushMessage.setExtra(json);
            pushMessage.setType(YWPushMessageType.Notification);
            pushMessage.setServerType(YWPushServerType.OPPO);
            PushLogger.log(pushMessage.toString());
        } catch (JSONException e) {
            // The JSONObject constructor is the only call here that throws, so bad JSON yields a
            // message with no fields set instead of an exception.
            e.printStackTrace();
        }

        return pushMessage;
    }


    /**
     * 解析 rom 通道的推送消息
     *
     * @param json
     */
    public final YWPushMessage parseRomMessage(String json) {

        YWPushMessage pushMessage = new YWPushMessage();
        if (TextUtils.isEmpty(json)) return pushMessage;
        try {
            JSONObject extraJson = new JSONObject(json);
            String msgid = extraJson.optString("msg_id");
            String title = extraJson.optString("n_title");
            String body = extraJson.optString("n_content");
            // optInt gives 0 when rom_type is missing, and the value is narrowed to a byte before
            // it is mapped to a server type.
            byte romType = (byte) extraJson.optInt("rom_type");
            JSONObject n_Extras = extraJson.optJSONObject("n_extras");
            String mc_msgid = n_Extras == null ? "" : n_Extras.optString("mc_msgid");
            // A non-empty n_extras.mc_msgid becomes the id; otherwise the id is the JPush type
            // value concatenated in front of msg_id.
            pushMessage.setId(TextUtils.isEmpty(mc_msgid) ? YWPushServerType.JPush.value() + msgid : mc_msgid);
            pushMessage.setTitle(title);
            pushMessage.setMessage(body);
            // ROM-channel messages get an empty URL here, and the extra is only the n_extras
            // object, or "" when it is absent.
            pushMessage.setUrl("");
            pushMessage.setExtra(n_Extras == null ? "" : n_Extras.toString());
            pushMessage.setType(YWPushMessageType.Notification);
            pushMessage.setServerType(YWPushServerType.getPushSDKType(romType));
            PushLogger.log(pushMessage.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return pushMessage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_proxy);
        PushLogger.log("用户点击打开了通知");
        /**
         * 上报点击事件
         */
        try {
            // Without an intent there is nothing to parse, so the activity closes at once.
            if (getIntent() == null) {
                finish();
                return;
            }
            // PushEventTracker.report below needs the report API, so it is set up lazily here with
            // the batch report endpoint under the configured base URL.
            if (!YWReportAPI.isInitialized()) {
                String url = PushConfig.getBaseUrl() + "/push/reportBatchV2";
                ReportRequest request = new ReportRequest.ReportRequestBuilder(url).build();
                YWReportAPI.init(getApplicationContext(), request);
            }

            // The action match ignores case and also needs extras; the raw JSON is re-wrapped as
            // {"pushmsg": raw} so the extra mirrors the intent's own key.
            if ("com.qq.reader.oppo.push".equalsIgnoreCase(getIntent().getAction())
                    && getIntent().getExtras() != null) {
                String pushMsg = getIntent().getExtras().getString("pushmsg");
                YWPushMessage message = parseOppoMessage(pushMsg);
                JSONObject pushJson = new JSONObject();
                pushJson.put("pushmsg", message.getExtra());
                message.setExtra(pushJson.toString());
                PushLogger.log("proxy oppo:" + message);
                // The CLICK event is reported only when a listener is registered; with no listener
                // the tap produces only the log line.
                if (PushListenerManager.getInstance().getMessageListener() != null) {
                    PushListenerManager.getInstance().getMessageListener().onNotificationClicked(this, message);
                    PushEventTracker.report(message, YWPushEventType.CLICK);
                }
                finish();
            } else if (getIntent().getData() != null && !TextUtils.isEmpty(getIntent().getData().toString())) {
                String url = getIntent().getData().toString();
                PushLogger.log("proxy huawei:" + url);
                YWPushMessage message = parseRomMessage(url);
                if (PushListenerManager.getInstance().getMessageListener() != null) {
                    PushListenerManager.getInstance().getMessageListener().onNotificationClicked(this, message);
                    PushEventTracker.report(message, YWPushEventType.CLICK);
                }
                finish();
            } else if (getIntent().getExtras() != null && !TextUtils.isEmpty(getIntent().getExtras().getString("JMessageExtra"))) {
                String message = getIntent().getExtras().getString("JMessageExtra");
                PushLogger.log("proxy oppo:" + message);
                YWPushMessage pushMessage = parseRomMessage(message);
                if (PushListenerManager.getInstance().getMessageListener() != null) {
                    PushListenerManager.getInstance().getMessageListener().onNotificationClicked(this, pushMessage);
                    PushEventTracker.report(pushMessage, YWPushEventType.CLICK);
                }
                finish();
            } else {
                finish();
            }
        } catch (Exception e) {
            // Any other failure, such as a listener throwing, is printed and the activity is still
            // closed.
            e.printStackTrace();
            finish();
        }
    }
}
