/*
 * Redirects app start to a deeplink taken from the stored push-entry configuration.
 * jumpToPushDeeplink first asks shouldIgnorePush whether to skip the jump. It then uses
 * findPushConfig to pick the first configured entry still under its daily limit, hands the
 * deeplink to the routed push service, and raises that entry's counter in SettingsStore. Query
 * parameters on the deeplink then feed launch-time reporting and the stored sk_adv_times settings.
 */
package com.qq.reader.common.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.qq.reader.AbsReaderApplication;
import com.qq.reader.common.dialogflow.DialogFlowManager;
import com.qq.reader.common.monitor.LaunchTimeRecorder;
import com.qq.reader.common.monitor.LogMonitor;
import com.qq.reader.common.monitor.performance.LaunchTimeReporter;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.history.HistoryBookmarkHandle;
import com.qq.reader.service.PushService;
import com.tencent.mars.xlog.Log;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import jump.router.ConfigSwitch;
import router.Router;
import app.settings.SettingsStore;

public class FakePushHelper {

    /**
     * Returns true when the history bookmark handle reports the guide as eligible, or when the
     * current URL is a reader, book detail or listen page while more than two activities are
     * resumed. An empty or null URL skips the second test.
     */
    public static boolean shouldIgnorePush(String currentUrl) {
        boolean isRecentRead = HistoryBookmarkHandle.Companion.getInstance() != null && HistoryBookmarkHandle.Companion.getInstance()
                .isGuideEligible();
        Log.i("FakePush", "check ignore recentRead .........." + isRecentRead);
        if (isRecentRead) {
            return true;
        }

        boolean isPushGuideTaskIng = false;
        if (!TextUtils.isEmpty(currentUrl) && (currentUrl.contains("nativepage/client/readepage")
                || currentUrl.contains(
                "nativepage/book/detail") || currentUrl.contains("nativepage/client/listenpage")) && AbsReaderApplication.resumedActivityCount > 2) {
            isPushGuideTaskIng = true;
        }
        Log.i("FakePush", "check ignore pushguide .........." + isPushGuideTaskIng);
        if (isPushGuideTaskIng) {
            return true;
        }

        return false;
    }

    /**
     * 匹配跳转配置
     */
    public static PushJumpConfig findPushConfig() {
        String pushinfo = SettingsStore.getPushInfoEnterConfig();
        Log.i("FakePush", "pushInfo : " + pushinfo);
        // The config is a JSON object whose pushList array holds entries with deeplink, showtimes
        // and id. An empty string, a missing or empty list, or unparseable JSON each yield null.
        if (TextUtils.isEmpty(pushinfo)) {
            return null;
        }
        try {
            JSONObject pushinfoObj = new JSONObject(pushinfo);
            JSONArray pushList = pushinfoObj.optJSONArray("pushList");
            if (pushList == null || pushList.length() < 1) {
                return null;
            }
            int size = pushList.length();
            for (int i = 0; i < size; i++) {
                JSONObject dataItem = pushList.getJSONObject(i);
                PushJumpConfig config = new PushJumpConfig();
                config.deeplink = dataItem.optString("deeplink");
                // Missing fields fall back to showtimes 1 and id -1, so an entry without showtimes
                // is chosen only while its stored count is 0.
                config.maxShowTimes = dataItem.optInt("showtimes", 1);
                config.id = dataItem.optLong("id", -1);

                int maxShowTimes = config.maxShowTimes;
                int todayShowtimes = SettingsStore.getPushInfoTodayJumpCount(config.id);

                config.todayShowTimes = todayShowtimes;
                Log.i("FakePush",
                        "config jump id: " + config.id + ",size = " + size + ", maxShowTimes = " + maxShowTimes
                                + ",todayShowTimes = " + todayShowtimes + ", deeplink:" + config.deeplink);
                // Entries are checked in list order, and the first one under its limit that has a
                // deeplink wins. For example, showtimes 2 with a stored count of 1 is returned,
                // while a count of 2 moves on to the next entry.
                if (todayShowtimes < maxShowTimes && !TextUtils.isEmpty(config.deeplink)) {
                    return config;
                }
            }
        } catch (Exception e) {
            Log.w("FakePush", e.getMessage(), e);
        }
        return null;
    }

    public static void jumpToPushDeeplink(Context context, String isPkHome, String currentUrl) {

        // 如果需要忽略push
        if (shouldIgnorePush(currentUrl)) {
            return;
        }

        PushJumpConfig deeplinkData = findPushConfig();
        if (null == deeplinkData) {
            return;
        }

        // 上报埋点
        LogMonitor.reportPushJump(null, deeplinkData.deeplink, "7");

        Log.i("FakePush", "jump:  id = " + deeplinkData.id + ", showtime = "
                + deeplinkData.todayShowTimes + ", deeplink:" + deeplinkData.deeplink);

        try {
            String deeplink = deeplinkData.deeplink;
            // 推荐书页的 deeplink 交由弹窗流程处理
            if (deeplink.contains("nativepage/main/recommend/book")) {
                DialogFlowManager.enablePendingQUrl(deeplink);
                return;
            }

            DialogFlowManager.delayedShowPending = true;
            ConfigSwitch.apply();
            MainActivityTabManager.setRecommendTabFlag(isPkHome);
            new StatEvent.StatEventBuilder("success", "Appstart")
                    .withAction("Appstart_readIcon_success")
                    .withSource("readIcon")
                    .withParams()
                    .report();
            // Only reader-page deeplinks keep launch-time recording, marked with source 3 and the
            // URL; any other target sets the source to -1 and turns recording off.
            if (!TextUtils.isEmpty(deeplink) && deeplink.contains("nativepage/client/readepage")) {
                LaunchTimeRecorder.from = 3;
                LaunchTimeRecorder.appendExtraMsg("假透传:url:" + deeplink);
            } else {
                LaunchTimeRecorder.from = -1;
                LaunchTimeRecorder.enabled = false;
            }
            JSONObject qqAction = new JSONObject();
            qqAction.put("qqaction", "bookqurl");
            qqAction.put("qurl", deeplink);
            PushService pushService = (PushService) Router.getInstance().build("/appcommon/push/actionHandle")
                    .navigation();
            // The deeplink is wrapped as a bookqurl action JSON with a fixed source string. If
            // doAction throws, the outer catch skips the counter update below, so a failed jump is
            // not counted.
            pushService.doAction(qqAction.toString(), "OPPO_PUSH", context);

            // 增加今日跳转次数
            SettingsStore.savePushInfoTodayJumpCount(deeplinkData.id, deeplinkData.todayShowTimes + 1);

            // pushId and messageId stay empty when the deeplink lacks those parameters or cannot
            // be parsed, and the empty values are still passed to LaunchTimeReporter.
            String pushId = "";
            String messageId = "";
            try {
                Uri uri = Uri.parse(deeplink);
                Set<String> names = uri.getQueryParameterNames();
                if (names.contains("push_id")) {
                    pushId = uri.getQueryParameter("push_id");
                }
                if (names.contains("message_id")) {
                    messageId = uri.getQueryParameter("message_id");
                }
                // 假透传 deeplink 的 sk_adv_times 配置
                if (names.contains("sk_adv_times")) {
                    String fakeDeeplinkSkvTimes = uri.getQueryParameter("sk_adv_times");
                    Log.i("FakePush", "fakeDeeplinkSkvTimes:" + fakeDeeplinkSkvTimes);
                    if (!TextUtils.isEmpty(fakeDeeplinkSkvTimes)) {
                        try {
                            long fakeDeeplinkId = SettingsStore.getFakeDeeplinkId();
                            // A non-numeric sk_adv_times throws here, before any setting is
                            // written, so the stored values stay as they were.
                            int skvTimes = Integer.parseInt(fakeDeeplinkSkvTimes);
                            Log.i("FakePush",
                                    "deeplinkId:" + fakeDeeplinkId + ";skvTimes:" + skvTimes + ";deeplinkData.id:"
                                            + deeplinkData.id);
                            // Switching to a different non-zero deeplink id resets the stored ad
                            // show count to 0. For example, stored id 5 and new id 7 reset it,
                            // while an id of 0 on either side leaves it alone.
                            if (fakeDeeplinkId != 0 && deeplinkData.id != 0 && fakeDeeplinkId != deeplinkData.id) {
                                SettingsStore.setFakeDeeplinkSkAdvShowTimes(0);
                            }
                            if (deeplinkData.id != 0) {
                                SettingsStore.setFakeDeeplinkId(deeplinkData.id);
                            }
                            SettingsStore.setFakeDeeplinkSkAdvTimes(skvTimes);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                Log.w("FakePush", e.getMessage(), e);
            }
            LaunchTimeReporter.Companion.getInstance().setPushInfo(pushId, messageId);
        } catch (Exception e) {
            Log.w("FakePush", e.getMessage(), e);
        }

    }

    /**
     * Holds one parsed pushList entry plus today's count, read from SettingsStore when the entry
     * is selected.
     */
    public static class PushJumpConfig {
        public long id;
        public int maxShowTimes; // 最大显示次数
        public int todayShowTimes = 0; //今日跳转次数
        public String deeplink;
    }
}
