/*
 * Process-wide singleton holding the welfare entries shown in the reading page header.
 * requestTipEntry fetches the floating-ball and read-pay entries at most once per five minutes,
 * but only when hasMoneyTab finds a money tab in the stored bottom-tab JSON. hasMoneyTab also
 * caches that tab's URL, which openMoneyPage needs later. The has- methods decide what to show
 * from the cached entries. getReadTimeProgress turns the cached money status plus local reading
 * time into a pair of current and target seconds.
 */
package reader.welfare;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.qq.reader.bean.GetWelfareEntryResult;
import com.qq.reader.bean.ReadTimeTask;
import com.qq.reader.bean.WebMoneyStatus;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.task.GetTipEntryTask;
import com.tencent.mars.xlog.Log;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ad.route.ReaderJumpUtil;
import app.ad.route.UrlRouter;
import app.config7.ReaderConfig;
import app.settings.SettingsStore;
import json.JsonParser;

/**
 * 阅读页福利头部
 */
public class WelfarePageHeader {
    public WebMoneyStatus moneyStatus;
    public GetWelfareEntryResult.EntryInfoBean readPayEntry;
    public GetWelfareEntryResult.EntryInfoBean floatingBall;
    public String moneyTabUrl;
    public long lastFetchTime;
    /**
     * Last reading time in milliseconds passed to getReadTimeProgress; it is static, so it is
     * shared by all callers.
     */
    public static long readDuration;

    /**
     * The nested holder creates INSTANCE when the holder class is first loaded, through the JVM's
     * class initialization rules.
     */
    public static class SingletonHolder {
        public static final WelfarePageHeader INSTANCE = new WelfarePageHeader();

        public static WelfarePageHeader getInstance() {
            return INSTANCE;
        }
    }

    public static WelfarePageHeader getInstance() {
        return SingletonHolder.getInstance();
    }

    public interface WelfareCallback {
        void onSuccess();

        void onFailed(Exception e);
    }

    public void requestTipEntry(final WelfareCallback callback) {
        // Without a money tab nothing is fetched and the callback is not called.
        if (!hasMoneyTab()) {
            return;
        }
        // 5分钟内不重复请求
        if (System.currentTimeMillis() - lastFetchTime < 300000) {
            // A request within 300000 ms of the last successful one reports success and relies on
            // the cached entries.
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        GetTipEntryTask getTipEntryTask = new GetTipEntryTask(new NetTaskListener() {
            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception exception) {
                Log.d("PageHeaderViewV2", "tip entry onConnectionError", exception);
                if (callback != null) {
                    callback.onFailed(exception);
                }
            }

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String result, long time) {
                try {
                    GetWelfareEntryResult getWelfareEntryResult = JsonParser.fromJson(result, GetWelfareEntryResult.class);
                    // A null parse result throws here and lands in the catch as a failure.
                    // lastFetchTime moves only on success, so a failed request can be retried at
                    // once.
                    if (getWelfareEntryResult.getCode() == 0 && getWelfareEntryResult.getData() != null) {
                        handleResult(getWelfareEntryResult);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        lastFetchTime = System.currentTimeMillis();
                    } else if (callback != null) {
                        callback.onFailed(new Exception("tip entry result invalid, code: " + getWelfareEntryResult.getCode()));
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailed(e);
                    }
                }

            }

            private void handleResult(GetWelfareEntryResult getWelfareEntryResult) {
                GetWelfareEntryResult.EntryInfoBean entryInfoBean = getWelfareEntryResult.getData().getFloatingBall();
                // The floating ball is replaced only when the new one has a URL, and that URL gets
                // the navigatorFrom and showMoneyPageBtn parameters; otherwise the previous entry
                // stays.
                HashMap<String, String> params = buildParams();
                if (entryInfoBean != null && !TextUtils.isEmpty(entryInfoBean.getUrl())) {
                    floatingBall = entryInfoBean;
                    floatingBall.setUrl(UrlRouter.appendParams(floatingBall.getUrl(), params));
                }

                entryInfoBean = getWelfareEntryResult.getData().getReadPay();
                if (entryInfoBean != null && !TextUtils.isEmpty(entryInfoBean.getUrl())) {
                    readPayEntry = entryInfoBean;
                    // url字段解析为总展示次数
                    String insText = readPayEntry.getUrl();

                    if (TextUtils.isEmpty(insText)) {
                        return;
                    }
                    try {
                        // The read-pay url field carries a count; for example, "3" sets a total of
                        // 3 shows. A non-number is logged and the previous count stays.
                        readPayEntry.setTotalShowCount(Integer.parseInt(insText));
                    } catch (Exception e) {
                        Log.d("PageHeaderViewV2", "", e);
                    }
                }
            }

            private HashMap<String, String> buildParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("navigatorFrom", "readpage");
                params.put("showMoneyPageBtn", hasMoneyTab() ? "1" : "0");
                return params;
            }

        });
        TaskScheduler.getInstance().addTask(getTipEntryTask);
    }


    public boolean hasFloatingBall() {
        return floatingBall != null && floatingBall.isShow() && !TextUtils.isEmpty(floatingBall.getUrl());
    }

    public boolean hasReadPay() {
        // Shown only while the stored show count is below the total; a total of 3 allows showing
        // after 0, 1 or 2 shows.
        return readPayEntry != null && readPayEntry.isShow() && !TextUtils.isEmpty(readPayEntry.getUrl())
                && ReaderConfig.getADPayPageExchangeEntryShowTimes() < readPayEntry.getTotalShowCount();
    }


    public boolean hasMoneyTab() {
        // Expects JSON with a navTabList array of objects carrying tabId and url, and the first
        // entry with tabId main_tab_money wins. moneyTabUrl is set as a side effect and is not
        // cleared when no tab is found. Malformed JSON is logged and gives false.
        String tabInfos = SettingsStore.getMainPageBottomTabInfos();
        if (!TextUtils.isEmpty(tabInfos)) {
            try {
                JSONObject jsonObject = new JSONObject(tabInfos);
                JSONArray navTabList = jsonObject.optJSONArray("navTabList");
                int length = navTabList != null ? navTabList.length() : 0;
                for (int i = 0; i < length; i++) {
                    jsonObject = navTabList.getJSONObject(i);
                    if ("main_tab_money".equals(jsonObject.optString("tabId"))) {
                        moneyTabUrl = jsonObject.optString("url");
                        return true;
                    }
                }
            } catch (Exception e) {
                Log.printErrStackTrace("PageHeaderViewV2", e, "parse tabInfo error: ", "");
            }
        }
        return false;
    }

    public boolean isMoneyTabEnabled() {
        if (WelfareSettings.isMoneyProgressEnabled() && NetworkInterceptUtils.isNetReqInterceptOn()) {
            return hasMoneyTab();
        }
        return false;
    }

    public static Pair<Integer, Integer> getReadTimeProgress(long time) {
        // The time is stored as readDuration even when null is returned.
        readDuration = time;
        WebMoneyStatus moneyStatus = WelfarePageHeader.getInstance().getMoneyStatus();
        if (moneyStatus == null || moneyStatus.getData() == null || moneyStatus.getData().getReadTimeTasks() == null) {
            return null;
        }
        // The target is the largest target among tasks with status 1 or 2, or 0 if there are none.
        // For example, server read time 600 s, time 90500 ms, and tasks with targets 900 (status
        // 1), 1800 (status 2) and 3600 (status 3) give the pair 690 and 1800.
        int target = 0;
        for (ReadTimeTask readTimeTask : moneyStatus.getData().getReadTimeTasks()) {
            int status = readTimeTask.getStatus();
            if ((status == 1 || status == 2) && readTimeTask.getTargetTimeSeconds() > target) {
                target = readTimeTask.getTargetTimeSeconds();
            }
        }
        return new Pair<>((int) (moneyStatus.getData().getReadTimeSeconds() + time / 1000), target);
    }

    public void openMoneyPage(Context context, String scrollPos, String from, long readTime) {
        // moneyTabUrl is filled only once hasMoneyTab has found the tab, so before that this does
        // nothing; non-Activity contexts are ignored as well.
        if ((context instanceof Activity) && !TextUtils.isEmpty(moneyTabUrl) && NetworkInterceptUtils.isNetReqInterceptOn()) {
            ReaderJumpUtil.openWebPage((Activity) context, moneyTabUrl + "?scrollPos=" + scrollPos
                    + "&from=" + from
                    + "&readTime=" + readTime
                    + "&isNarrowBar=1");
        }
    }

    public void updateMoneyTab(Activity activity) {
        ReaderJumpUtil.jumpToMainTab(false, activity, hasMoneyTab());
    }

    // getters

    public WebMoneyStatus getMoneyStatus() {
        return moneyStatus;
    }

    public GetWelfareEntryResult.EntryInfoBean getFloatingBall2() {
        return floatingBall;
    }
    public boolean isTipEnabled() {
        return isMoneyTabEnabled();
    }
}
