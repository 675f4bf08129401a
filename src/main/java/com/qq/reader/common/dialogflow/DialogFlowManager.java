/*
 * Runs the app's pop-ups as an ordered chain on one shared instance. The constructor builds the
 * flow list, drops flows whose weight for the ad config is negative, and sorts the rest by weight,
 * highest first. tryShow passes a series of gates, marks the manager busy with state 1 and calls
 * showFlow(0). showFlow hands control to each flow whose mask shares a bit with showType. Each
 * flow either calls showFlow(index + 1) through proceedToNext or ends the round; resetFlows ends
 * it by destroying every flow and returning to state 0. Static pending flags add bits to showType
 * before each step.
 */
package com.qq.reader.common.dialogflow;

import prefs.AdPreferences;
import audio.player2.TtsPlayer;
import app.config6.SexSelectionPrefs;
import app.settings.SettingsStore;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;

import com.qq.reader.activity.MainActivity;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.utils.Utility;
import com.qq.reader.core.config.ConfigManager;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.module.bookstore.qnative.dialog.PushRecommendBookH5Dialog;
import com.qq.reader.module.bookstore.utils.BookstoreHelper;
import com.qq.reader.privacy.PrivacyDialogs;
import com.tencent.mars.xlog.Log;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

public class DialogFlowManager {

    /**
     * After the constructor's sort, list order is display order.
     */
    public ArrayList<DialogFlow> flows = new ArrayList<DialogFlow>();

    public PushRecommendBookH5Dialog pushDialog;
    /**
     * 0 means idle. tryShow sets 1 for a running chain, and resetFlows sets it back to 0.
     */
    public int state;
    public long lastAttemptTime;
    public boolean enabled;
    public int currentIndex;
    /**
     * Bitmask of the trigger source, matched against each flow's getShowTypeMask. The bits are 1
     * default, 2 value change, 4 banner, 8 promo, and 16 main screen at index 0, plus 0x20 and
     * 0x40 from pending flags.
     */
    public static int showType = 1;
    public static boolean pendingQUrl;
    public static boolean pendingPushUrl;
    public static String pushUrl;
    public static boolean pendingOther;
    public static boolean skipNextShow;
    public static boolean delayedShowPending;
    public static boolean skipShow;
    public static long lastShowTime;

    public DialogFlowManager() {
        state = 0;
        lastAttemptTime = 0;
        currentIndex = -1;
        // Enabled when a preference was chosen. Otherwise a selected sex value above -2 also
        // enables it: -1 enables, -2 does not.
        enabled = BookstoreHelper.isPreferenceSelected();
        if (!enabled) {
            int sex = SettingsStore.UserConfig.getRealSelectSex();
            Log.d("devlog", "弹窗管理 getRealSelectSex = " + sex);
            enabled = sex > -2 ? true : false;
        }
        flows.clear();
        flows.add(new UserWelfareDialogFlow());
        flows.add(new QuickReadDialogFlow());
        flows.add(new ChannelRecommendBookDialogFlow());
        flows.add(new ChannelAdvDialogFlow());
        flows.add(new PushGuideDialogFlow());
        flows.add(new AdvDialogFlow());
        flows.add(new CouponDialogFlow());

        Iterator<DialogFlow> iterator = flows.iterator();
        JSONObject adConfig = ConfigManager.getInstance().getJSONObject("bp_main_adv_info", new JSONObject());
        while (iterator.hasNext()) {
            DialogFlow flow = iterator.next();
            // A negative weight removes the flow for the life of this instance; the remaining
            // flows receive the config before sorting.
            if (flow.getWeight(adConfig) < 0) {
                // 配置 -1 关闭，取消本弹窗流程
                iterator.remove();
            } else {
                flow.onConfig(adConfig);
            }
        }

        // Collections.sort is stable, so flows with equal weights keep the order they were added
        // in.
        Collections.sort(flows, (left, right) -> compareByPriority(adConfig, left, right));
    }

    /**
     * 按weight从大到小排序
     */
    public static int compareByPriority(JSONObject adConfig, DialogFlow left, DialogFlow right) {
        // Subtracting left from right gives descending order. For weights 3 and 1, the result is 1
        // - 3 = -2, so the weight-3 flow sorts first.
        return right.getWeight(adConfig) - left.getWeight(adConfig);
    }

    public static DialogFlowManager instance = null;

    /**
     * Creates the instance lazily. The second null check inside the lock stops two threads that
     * both saw null from building two managers.
     */
    public static DialogFlowManager getInstance() {
        if (instance == null) {
            synchronized (TtsPlayer.class) {
                if (instance == null) {
                    instance = new DialogFlowManager();
                }
            }
        }
        return instance;
    }

    public static void updateShowType(int index, Activity activity) {
        // Only the first step on MainActivity gets bit 16; every other call sets showType to 1.
        if (index == 0 && activity instanceof MainActivity) {
            showType = 16;
            return;
        }
        showType = 1;
    }

    public DialogFlow getFlow(int index) {
        if (flows != null && flows.size() > 0) {
            // Returns null for an empty list; an index outside the list throws from ArrayList.get.
            return flows.get(index);
        } else {
            return null;
        }
    }

    public void show(ReaderBaseActivity activity) {
        // A pending push URL takes priority and is consumed once, showing the H5 dialog instead of
        // the chain.
        if (pendingPushUrl) {
            pendingPushUrl = false;
            showPushH5Dialog(activity);
        } else {
            tryShow(activity, showType);
        }
    }

    public void tryShow(ReaderBaseActivity activity, int targetTypeBit) {
        // Gates run in order, and any of them ends the call without showing: activity state,
        // privacy dialog, enabled, dialog preference, then the one-shot skip flags.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed() &&
                (activity.getLifecycle().getCurrentState() == Lifecycle.State.STARTED ||
                        activity.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED)) {
            // 正在展示隐私政策则不展示弹窗
            if (PrivacyDialogs.isPrivacyFragmentShowing()) {
                Log.d("handleDialogShow", "isShowPrivacyTypeDialog return !");
                return;
            }

            if (!enabled) {
                return;
            }

            if (!AdPreferences.isDialogEnabled()) {
                return;
            }

            if (skipShow) {
                skipShow = false;
                return;
            }

            // While a delayed show is pending and pendingQUrl is false, the call is dropped. A
            // default-source call (bit 1) clears the delayed flag a second later, so a later
            // attempt can pass.
            if (delayedShowPending && !pendingQUrl) {
                if (targetTypeBit == 1) {
                    activity.getHandler().postDelayed(() -> {
                        DialogFlowManager.clearDelayedShow();
                    }, 1000);
                }
                return;
            }

            if (skipNextShow && !pendingQUrl) {
                skipNextShow = false;
                return;
            }

            long currentTime = System.currentTimeMillis();
            // Attempts within 2 seconds of the last recorded one are dropped, except for the
            // banner source (4). For example, two default calls 1500 ms apart: the second returns.
            if (targetTypeBit != 4 && currentTime - lastAttemptTime < 2000) {
                return;
            }

            if (currentTime - lastShowTime < 10 * 1000) {
                return;
            }
            // Recorded only after both time checks pass, so dropped calls do not extend the
            // window.
            lastAttemptTime = currentTime;

            // A chain that is already running (state 1) blocks a new one.
            if (!isIdle()) {
                return;
            }

            // setState assigns showType = 1, so the requested bit is applied after it; more bits
            // reach flows through applyPendingFlags in showFlow.
            setState(1);
            showType = targetTypeBit;
            showFlow(0, activity);
        }
    }

    public void tryShowOnChange(ReaderBaseActivity activity, String oldValue, String newValue) {
        if (TextUtils.isEmpty(oldValue)) {
            return;
        }
        if (TextUtils.isEmpty(newValue)) {
            return;
        }
        if (oldValue.equals(newValue)) {
            return;
        }
        // Fires only on a real change between two non-empty values, using source bit 2.
        tryShow(activity, 2);
    }

    public final void showFlow(int index, ReaderBaseActivity activity) {
        // If the activity can no longer host a dialog, the whole round ends instead of skipping
        // ahead.
        if (activity == null || activity.isFinishing() || activity.isDestroyed() ||
                (activity.getLifecycle().getCurrentState() != Lifecycle.State.STARTED &&
                        activity.getLifecycle().getCurrentState() != Lifecycle.State.RESUMED)) {
            resetFlows();
            return;
        }

        // 正在展示隐私政策则不展示弹窗
        if (PrivacyDialogs.isPrivacyFragmentShowing()) {
            resetFlows();
            return;
        }

        currentIndex = index;

        if (flows == null || getFlowCount() <= 0) {
            resetFlows();
            return;
        }

        // Running past the last flow ends the round normally.
        if (index >= getFlowCount()) {
            resetFlows();
            return;
        }

        // Flags are merged before every step, so a flag set while the chain runs still affects
        // later flows.
        applyPendingFlags();

        DialogFlow flow = flows.get(index);
        if (flow == null) {
            showFlow(index + 1, activity);
            return;
        }
        try {
            // Mask example with the default mask 17: showType 1 & 17 = 1 shows the flow, while
            // showType 4 & 17 = 0 skips to index + 1.
            if ((showType & flow.getShowTypeMask()) != 0) {
                flow.onShow2(index, activity);
            } else {
                showFlow(index + 1, activity);
            }
        } catch (Exception e) {
            // An exception from a flow is only logged; nothing here advances or resets the chain
            // afterwards.
            Log.d("DialogFlow", e.getMessage());
        }
    }

    public void showFromPromo(ReaderBaseActivity activity) {
        tryShow(activity, 8);
    }

    public void showFromBanner(ReaderBaseActivity activity) {
        tryShow(activity, 4);
    }

    public final void resetFlows() {
        if (flows == null) {
            return;
        }
        try {
            // Every flow's onDestroy runs before state returns to 0. If one flow throws, the loop
            // stops, but setState(0) still runs.
            for (DialogFlow flow : flows) {
                if (flow == null) {
                    continue;
                }
                flow.onDestroy();
            }
        } catch (Exception e) {
            Log.e("DialogFlow", "", "", e);
        }
        setState(0);
    }

    public final void applyPendingFlags() {
        if (pendingQUrl) {
            pendingQUrl = false;
            // Each flag is consumed once and its bit OR-ed in. For example, showType 1 with
            // pendingOther becomes 65, which matches CouponDialogFlow's mask 64.
            showType |= 0x20;
        }

        if (pendingOther) {
            pendingOther = false;
            showType |= 0x40;
        }
    }

    public static void setQUrlFromJson(String content) {
        try {
            JSONObject object = new JSONObject(content);
            enablePendingQUrl(object.optString("qurl", ""));
        } catch (Exception e) {
            Log.d("DialogFlow", e.getMessage());
        }
    }

    public static void enablePendingQUrl(String param) {
        pendingQUrl = true;
        pushUrl = param;
        // The flag is also written to AdPreferences, besides the static field.
        AdPreferences.setPendingQUrl(true);
    }

    public static void setPendingPushUrl(String url) {
        pendingPushUrl = true;
        pushUrl = url;
    }

    public static void enablePendingOther() {
        pendingOther = true;
    }

    public final void cancelFlowsByName(String name, ReaderBaseActivity activity) {
        if (flows == null || flows.size() == 0) {
            return;
        }

        if (TextUtils.isEmpty(name)) {
            return;
        }

        for (DialogFlow flow : flows) {
            if (flow == null) {
                continue;
            }

            if (name.equals(flow.getTag())) {
                // Index -99 makes a flow cancel instead of advance once it reaches proceedToNext.
                // By default that calls resetFlows.
                flow.onShow2(-99, activity);
            }
        }
    }

    public boolean isIdle() {
        return state == 0;
    }

    public void setState(int value) {
        // Every state change puts showType back to 1, so a caller needing another bit must set it
        // afterwards.
        if (value == 0) {
            currentIndex = -1;
        }
        state = value;
        showType = 1;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final int getFlowCount() {
        return flows.size();
    }

    public static void clearPushUrl() {
        pushUrl = null;
    }

    public final String buildPushUrlPrefix() {
        return Utility.getH5Domain() + "pushBookLanding.html?";
    }

    public PushRecommendBookH5Dialog getPushDialog() {
        return pushDialog;
    }

    public final String buildQueryString(JSONObject jsonObject) {
        try {
            // Parameter values come back decoded from getQueryParameter and are URL-encoded as
            // UTF-8 before being appended.
            Uri uri = Uri.parse(jsonObject.optString("qurl"));
            StringBuilder sb = new StringBuilder();
            Set<String> set = uri.getQueryParameterNames();
            if (set != null && set.size() > 0) {
                for (String key : set) {
                    String value = uri.getQueryParameter(key);
                    sb.append("&").append(key).append("=").append(URLEncoder.encode(value, "UTF-8"));
                }
            }
            // Drops the leading '&': a qurl with id=5 and src=push yields "id=5&src=push". If
            // parsing throws, the raw JSON text is returned instead.
            return sb.length() > 0 ? sb.substring(1) : "";
        } catch (Exception e) {
            return jsonObject.toString();
        }
    }

    public void showPushH5Dialog(ReaderBaseActivity activity) {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed() &&
                (activity.getLifecycle().getCurrentState() == Lifecycle.State.STARTED ||
                        activity.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED)
        ) {

            // 正在展示隐私政策则不展示弹窗
            if (PrivacyDialogs.isPrivacyFragmentShowing()) {
                Log.d("handleDialogShow", "isShowPrivacyTypeDialog return !");
                return;
            }
            // The dialog is shown only while network request interception is enabled; otherwise
            // nothing happens.
            if (!NetworkInterceptUtils.isNetReqInterceptEnabled()) {
                return;
            }
            try {
                // pushUrl is read as JSON here. Title and message are appended URL-encoded after
                // the qurl parameters, and any error is printed and the dialog skipped.
                JSONObject jsonObject = new JSONObject(DialogFlowManager.getPushUrl());
                String title = jsonObject.optString("title");
                String params = buildQueryString(jsonObject);
                String prefix = buildPushUrlPrefix();
                StringBuilder sb = new StringBuilder();
                sb.append(prefix).append(params);
                if (!TextUtils.isEmpty(title)) {
                    sb.append("&title=").append(URLEncoder.encode(title, "UTF-8"));
                }
                String message = jsonObject.optString("message");
                if (!TextUtils.isEmpty(message)) {
                    sb.append("&message=").append(URLEncoder.encode(message, "UTF-8"));
                }
                // The dialog is kept in pushDialog so getPushDialog can return it.
                pushDialog = new PushRecommendBookH5Dialog(activity);
                pushDialog.setUrl(sb.toString());
                pushDialog.show();
                new StatEvent.StatEventBuilder("jingxuan").setPageName("container").setColumnId("bookPush").build().report();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    public int getShowType() {
        return showType;
    }

    public static void clearDelayedShow() {
        delayedShowPending = false;
    }

    public static void loadSettingFlag() {
        boolean value = SexSelectionPrefs.isMaleSelected;
    }

    public static String getPushUrl() {
        return pushUrl;
    }

    /**
     * Each step must end by calling showFlow(index + 1) or ending the round. A step that does
     * neither leaves state at 1, so isIdle stays false and tryShow is blocked.
     */
    public interface DialogFlow {
        void onDestroy();

        void onShow2(int index, ReaderBaseActivity activity);

        void onCancel();

        void onConfig(JSONObject adConfig);

        int getShowTypeMask();

        int getWeight(JSONObject adConfig);

        String getTag();
    }
}
