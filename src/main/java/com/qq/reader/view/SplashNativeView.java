/*
 * Drives the native splash screen for the launch flow: bindActivity stores the handler and looks
 * up the splash views, then setLoading runs the skip checks in tryShowSkAdv and, when none ends
 * the splash, fetchSplashAd chooses the cold or hot ad position from
 * HotStartSplashManager.splashEnabled. The rule for that position loads asynchronously, and its
 * callback hands a wrapper around adLayout to showColdAd or showHotAd, whose listener reveals the
 * ad on show and leaves the splash on click, completion or failure. Leaving the splash is
 * signalled by message 200 on the bound handler, usually through skipSplash. bindActivity must run
 * before the other calls, and showMessage must run before setLoading for extraJson to affect the
 * skip checks and reports.
 */
package com.qq.reader.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.hongxiu.book.R;
import com.qq.reader.activity.AbsSplashActivity;
import com.qq.reader.activity.ReaderPageController;
import com.qq.reader.common.monitor.LaunchTimeRecorder;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.monitor.performance.LaunchTimeReporter;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.HotStartSplashManager;
import com.qq.reader.startup.TimeRecord;
import com.qq.reader.utils.AndroidUiUtils;
import com.tencent.mars.xlog.Log;
import com.ixlefen.adsdk.businessconfig.bean.AdBusinessRule;
import com.ixlefen.cooperate.adsdk.manager.AdManager;
import com.ixlefen.cooperate.adsdk.model.AdRequestParam;
import com.ixlefen.cooperate.adsdk.model.AdSplashAdWrapper;
import com.ixlefen.cooperate.adsdk.view.AdLayout;

import ad.strategy.AdRuleLoader;
import app.ad.route.UrlRouter;
import app.settings.SettingsStore;
import data.report.DataReporterManager;
import helpers.FileUtil;
import helpers.OplusFeatureUtils;
import ads.AdInteractionListener;
import ads.AdReportUtil;
import readstat.ReadTimeStatistics;
import skadv.SkAdvUrlProvider;
import com.qq.reader.activity.UrlRouteHelper;
import adrulelistener.AdRuleCallback;
import adconfig.AdConfigStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 原生开屏广告
 */
public class SplashNativeView implements ReaderPageController {

    /**
     * Set by bindActivity through a cast, so the bound activity must be an AbsSplashActivity; it
     * supplies isStopped and the pending resume task used after ad clicks.
     */
    public AbsSplashActivity activity;
    public View rootView;
    public AdLayout adLayout;
    public View defaultView;
    public RelativeLayout waitingLayout;

    /**
     * Raw JSON from showMessage; its "qurl" value is read by tryShowSkAdv, and the whole string is
     * passed to push reports.
     */
    public String extraJson;

    /**
     * Receives message 200 to end the splash; it is null until bindActivity, and skipSplash does
     * nothing while it is null.
     */
    public Handler handler;

    /**
     * Ad position of the current request, 17 for cold and 31 for hot, set in fetchSplashAd; it is
     * 0 until the first fetch, and reset cancels whatever it holds.
     */
    public long posId;

    @Override
    public void setProgress(int value) {
        // The value is a View visibility constant and is applied to the icon and slogan; INVISIBLE
        // stops here and leaves the container's visibility unchanged, while VISIBLE or GONE also
        // reaches waitingLayout.
        waitingLayout.findViewById(R.id.iv_splash_app_icon).setVisibility(value);
        waitingLayout.findViewById(R.id.iv_splash_app_slogan).setVisibility(value);
        if (value == View.INVISIBLE) {
            return;
        }
        waitingLayout.setVisibility(value);
    }

    @Override
    public void setLoading(boolean isLoading) {
        // tryShowSkAdv runs before isLoading is tested, so its skip checks, and the quota use in
        // consumeSkAdQuota, happen on every call; the ad is fetched only when no check ended the
        // splash and loading was requested.
        try {
            if (tryShowSkAdv() || !isLoading) {
                return;
            }
            fetchSplashAd();
        } catch (JSONException e) {
            Log.e("SpalshNativeUI", "setSplashImage()... ", e);
            handler.sendEmptyMessage(200);
        }
    }

    @Override
    public void bindActivity(Activity activity, Handler handler) {
        this.handler = handler;
        this.activity = (AbsSplashActivity) activity;
        rootView = this.activity.findViewById(R.id.splash_root);
        adLayout = this.activity.findViewById(R.id.splash_ad_layout);
        defaultView = this.activity.findViewById(R.id.default_splash_view);
        waitingLayout = this.activity.findViewById(R.id.splash_waiting_rl);

        // The default view starts hidden; onShow hides it again in each branch.
        defaultView.setVisibility(View.GONE);

        // When the cold-start flag is already cleared (hot path), the ad layout is shown and the
        // waiting layout hidden right away; on the cold path the waiting layout stays until the
        // ad's onShow.
        if (!HotStartSplashManager.splashEnabled) {
            adLayout.setVisibility(View.VISIBLE);
            setProgress(View.GONE);
        }
    }

    @Override
    public void showMessage(String json) {
        extraJson = json;
    }

    @Override
    public void reset() {
        // Uses whatever posId holds, so before any fetch it cancels with 0.
        AdManager.getInstance().cancelRequest(posId);
    }

    /**
     * 显示冷启动开屏广告
     */
    public final void showColdAd(AdSplashAdWrapper adSplashAdWrapper) {
        LaunchTimeRecorder.adStartTime = LaunchTimeRecorder.currentTimeOrNegative();
        // One-element array so the anonymous listener can set the flag; it is set only for click
        // type 1, which keeps a later onFail from ending the splash while the user is away.
        final boolean[] clickAdv = new boolean[1];
        long startTime = System.currentTimeMillis();
        // Requests position 17, the same value fetchSplashAd stored in posId for the cold path.
        AdRequestParam adRequestParam = new AdRequestParam(17L, 2, null, null);
        adRequestParam.setAdSplashAdWrapper(adSplashAdWrapper);
        TimeRecord.recordTimeStartByTag();
        AdManager.getInstance().requestInterstitial(adRequestParam, new AdInteractionListener() {
            @Override
            public void onClick(int browserType) {
                com.tencent.mars.xlog.Log.d("SpalshNativeUI", "isFirstShowAdv onClick type:" + browserType);
                LaunchTimeRecorder.adEndTime = LaunchTimeRecorder.currentTimeOrNegative();
                LaunchTimeRecorder.appendExtraMsg("冷启动广告展示用户点击广告:" + browserType);
                // Type 1 defers skipSplash to the activity's pending resume task, so the splash
                // ends when the user comes back; any other type ends it now.
                if (browserType == 1) {
                    clickAdv[0] = true;
                    activity.setPendingResumeTask(new Runnable() {
                        @Override
                        public void run() {
                            skipSplash();
                        }
                    });
                } else {
                    skipSplash();
                }

                reportSplashEvent("h5_push_survey_step_3_2");
            }

            @Override
            public void onComplete() {
                LaunchTimeRecorder.adEndTime = LaunchTimeRecorder.currentTimeOrNegative();
                LaunchTimeRecorder.appendExtraMsg("冷启动广告倒计时完成或跳过广告");
                com.tencent.mars.xlog.Log.d("SpalshNativeUI", "isFirstShowAdv onComplete");
                // A stopped activity does not skip here.
                if (!activity.isStopped) {
                    skipSplash();
                }

                reportSplashEvent("h5_push_survey_step_3_3");
            }

            @Override
            public void onFail(String adErrorMsg) {
                LaunchTimeRecorder.adEndTime = LaunchTimeRecorder.currentTimeOrNegative();
                LaunchTimeRecorder.appendExtraMsg("冷启动广告展示失败:" + adErrorMsg);
                TimeRecord.recordTimeEndByTag(TimeRecord.TAG_AD_FETCH_STARTUP);
                Log.e("SpalshNativeUI", "isColdShowAdv onFail " + adErrorMsg);
                if (!clickAdv[0]) {
                    skipSplash();
                }

                reportSplashEvent("h5_push_survey_step_3_4");
            }

            @Override
            public void onShow() {
                LaunchTimeRecorder.adEndTime = LaunchTimeRecorder.currentTimeOrNegative();
                TimeRecord.recordTimeEndByTag(TimeRecord.TAG_AD_FETCH_STARTUP);
                com.tencent.mars.xlog.Log.d("SpalshNativeUI", "isFirstShowAdv onShow");
                // If the SDK filled adLayout with children, the layout is shown and marked full
                // screen; otherwise the layout and the default view are hidden.
                if (adLayout.getChildCount() > 0) {
                    adLayout.setVisibility(View.VISIBLE);
                    adLayout.setFullScreen(true);
                } else {
                    adLayout.setVisibility(View.GONE);
                    defaultView.setVisibility(View.GONE);
                }
                // The waiting layout and its icon and slogan are hidden in both cases.
                SplashNativeView.this.setProgress(View.GONE);
                // After the first branch the flag was just set, so this block runs, clears the
                // flag again and makes the window immersive; e.g. 2 children gives visible, then
                // full screen true, then false with an immersive window.
                if (adLayout.isFullScreen()) {
                    defaultView.setVisibility(View.GONE);
                    adLayout.setFullScreen(false);
                    AndroidUiUtils.setImmersiveWindow(activity);
                }
                // 广告进入展示状态后才进行上报
                LaunchTimeReporter.Companion.getInstance().onSplashAdShow();
                reportSplashEvent("h5_push_survey_step_3_1");
                // Milliseconds from the start of showColdAd to this onShow.
                android.util.Log.d("MethodDebugLogger", "showSplashAd : " + (System.currentTimeMillis() - startTime) + "ms");
            }

            @Override
            public void onReport(Map<String, String> map) {
                // 接收上报事件
                AdReportUtil.reportEvent(this, map);
            }
        });
    }

    /**
     * 显示热启动开屏广告
     */
    public final void showHotAd(AdSplashAdWrapper adSplashAdWrapper) {
        // Mirrors showColdAd with position 31; its onShow reports before changing the layout and
        // has no launch-report or elapsed-time log.
        LaunchTimeRecorder.adStartTime = LaunchTimeRecorder.currentTimeOrNegative();
        final boolean[] clickAdv = new boolean[1];
        // Position 31 matches the posId that fetchSplashAd stored for the hot path.
        AdRequestParam adRequestParam = new AdRequestParam(31L, 2, null, null);
        adRequestParam.setAdSplashAdWrapper(adSplashAdWrapper);
        TimeRecord.recordTimeStartByTag();
        AdManager.getInstance().requestInterstitial(adRequestParam, new AdInteractionListener() {
            @Override
            public void onClick(int browserType) {
                LaunchTimeRecorder.adEndTime = LaunchTimeRecorder.currentTimeOrNegative();
                LaunchTimeRecorder.appendExtraMsg("热启动广告展示用户点击广告:" + browserType);
                if (browserType == 1) {
                    clickAdv[0] = true;
                    activity.setPendingResumeTask(new Runnable() {
                        @Override
                        public void run() {
                            skipSplash();
                        }
                    });
                } else {
                    skipSplash();
                }

                reportSplashEvent("h5_push_survey_step_3_2");
            }

            @Override
            public void onComplete() {
                LaunchTimeRecorder.adEndTime = LaunchTimeRecorder.currentTimeOrNegative();
                LaunchTimeRecorder.appendExtraMsg("热启动广告倒计时完成或跳过广告");
                // As on the cold path, a stopped activity does not skip on completion.
                if (!activity.isStopped) {
                    skipSplash();
                }

                reportSplashEvent("h5_push_survey_step_3_3");
            }

            @Override
            public void onFail(String adErrorMsg) {
                LaunchTimeRecorder.adEndTime = LaunchTimeRecorder.currentTimeOrNegative();
                LaunchTimeRecorder.appendExtraMsg("热启动广告展示失败:" + adErrorMsg);
                TimeRecord.recordTimeEndByTag(TimeRecord.TAG_AD_FETCH_STARTUP);
                Log.e("SpalshNativeUI", "isHotShowAdv onFail " + adErrorMsg);
                // A click of type 1 already queued the skip for resume, so a failure after it does
                // not skip now.
                if (!clickAdv[0]) {
                    skipSplash();
                }

                reportSplashEvent("h5_push_survey_step_3_4");
            }

            @Override
            public void onShow() {
                LaunchTimeRecorder.adEndTime = LaunchTimeRecorder.currentTimeOrNegative();
                TimeRecord.recordTimeEndByTag(TimeRecord.TAG_AD_FETCH_STARTUP);
                reportSplashEvent("h5_push_survey_step_3_1");

                // Same layout handling as the cold onShow: a filled layout goes visible and full
                // screen, then the second block clears the flag and makes the window immersive.
                if (adLayout.getChildCount() > 0) {
                    adLayout.setVisibility(View.VISIBLE);
                    adLayout.setFullScreen(true);
                } else {
                    adLayout.setVisibility(View.GONE);
                    defaultView.setVisibility(View.GONE);
                }
                SplashNativeView.this.setProgress(View.GONE);
                if (adLayout.isFullScreen()) {
                    defaultView.setVisibility(View.GONE);
                    adLayout.setFullScreen(false);
                    AndroidUiUtils.setImmersiveWindow(activity);
                }
            }

            @Override
            public void onReport(Map<String, String> map) {
                // 接收上报事件
                AdReportUtil.reportEvent(this, map);
            }
        });
    }

    public final void fetchSplashAd() {
        try {
            // The cold path runs only while the flag is set, and clearing it here sends every
            // later call down the hot path.
            if (HotStartSplashManager.splashEnabled) {
                com.tencent.mars.xlog.Log.d("SpalshNativeUI", "fetchSplashAd isFirstShowAdv");
                posId = 17L;
                HotStartSplashManager.splashEnabled = false;
                // With no cold config the skip is posted to the handler instead of called
                // directly, so it runs after this call returns; the return also skips the stat at
                // the end.
                if (TextUtils.isEmpty(AdConfigStore.getColdSplashConfig())) {
                    LaunchTimeRecorder.appendExtraMsg("开屏17广告位配置为空，跳过广告");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            skipSplash();
                        }
                    });
                    return;
                }
                // A bottom view inflated from the splash_bottom_default layout is paired with
                // adLayout in the wrapper handed to the ad request.
                View customView = View.inflate(adLayout.getContext(), R.layout.splash_bottom_default, null);
                final long startTime = System.currentTimeMillis();
                LaunchTimeRecorder.adFetchStartTime = LaunchTimeRecorder.currentTimeOrNegative();
                final AdSplashAdWrapper adSplashAdWrapper = new AdSplashAdWrapper(adLayout, customView);
                AdRuleLoader.loadRuleAsync(17L, new AdRuleCallback() {
                    @Override
                    public void onSuccess(AdBusinessRule adRule) {
                        Map<String, String> params = new HashMap<>();
                        // Milliseconds from just before the rule load to its callback.
                        params.put("time_consuming", (System.currentTimeMillis() - startTime) + "");
                        params.put("posid",posId+"");
                        new StatEvent.StatEventBuilder("loading", "SplashAd")
                                .setEventCode("SplashAd_configuration_loading").setCategory("configuration").setExtraParams(params)
                                .setResult(adRule != null ? "1" : "0").build().report();
                        //如果开屏配置自定义了开屏超时时间，则使用配置下的超时时间
                        if (adRule != null) {
                            adSplashAdWrapper.setLoadAdTimeout(adRule.getLoadAdTimeout() * 1000L);
                        }
                        LaunchTimeRecorder.adFetchEndTime = LaunchTimeRecorder.currentTimeOrNegative();
                        // The ad request starts only after the rule callback, so a rule load that
                        // never calls back leaves the splash waiting.
                        showColdAd(adSplashAdWrapper);
                    }
                });

            } else {
                posId = 31L;
                // Hot path, same structure as the cold one with position 31 and the hot config.
                if (TextUtils.isEmpty(AdConfigStore.getHotSplashConfig())) {
                    LaunchTimeRecorder.appendExtraMsg("开屏31广告位配置为空，跳过广告");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            skipSplash();
                        }
                    });
                    return;
                }
                View customView = View.inflate(adLayout.getContext(), R.layout.splash_bottom_default, null);
                final AdSplashAdWrapper adSplashAdWrapper = new AdSplashAdWrapper(adLayout, customView);
                com.tencent.mars.xlog.Log.d("SpalshNativeUI", "fetchSplashAd isFirstShowAdv false");
                final long startTime = System.currentTimeMillis();
                LaunchTimeRecorder.adFetchStartTime = LaunchTimeRecorder.currentTimeOrNegative();
                AdRuleLoader.loadRuleAsync(31L, new AdRuleCallback() {
                    @Override
                    public void onSuccess(AdBusinessRule adRule) {
                        Map<String, String> params = new HashMap<>();
                        params.put("time_consuming", (System.currentTimeMillis() - startTime) + "");
                        params.put("posid",posId+"");
                        new StatEvent.StatEventBuilder("loading", "SplashAd")
                                .setEventCode("SplashAd_configuration_loading").setCategory("configuration").setExtraParams(params)
                                .setResult(adRule != null ? "1" : "0").build().report();
                        //如果开屏配置自定义了开屏超时时间，则使用配置下的超时时间
                        if (adRule != null) {
                            // Same conversion as the cold path: the rule value times 1000 becomes
                            // the timeout in milliseconds.
                            adSplashAdWrapper.setLoadAdTimeout(adRule.getLoadAdTimeout() * 1000L);
                        }
                        LaunchTimeRecorder.adFetchEndTime = LaunchTimeRecorder.currentTimeOrNegative();
                        showHotAd(adSplashAdWrapper);
                    }
                });
            }
            // Reached on both paths once the rule load has started, not after an empty-config
            // return.
            Map<String, String> params = new HashMap<String, String>();
            params.put("posid", "12985");
            RdmServiceHelper.stat("ad_shown_102712", params);
        } catch (Exception e) {
            // Any exception while setting up ends the splash through message 200.
            com.tencent.mars.xlog.Log.e("SpalshNativeUI", " ", e);
            handler.sendEmptyMessage(200);
        }
    }

    public final void skipSplash() {
        // A call before bindActivity is a no-op.
        if (handler == null) {
            return;
        }
        LaunchTimeRecorder.splashEndTime = LaunchTimeRecorder.currentTimeOrNegative();
        LaunchTimeRecorder.enabled = true;
        // Clearing pending 200 messages before sending leaves one queued; e.g. if a posted skip
        // and an onFail skip both run before the handler processes, the second removes the first.
        if (handler.hasMessages(200)) {
            handler.removeMessages(200);
        }
        handler.sendEmptyMessage(200);
    }

    public final boolean isBrowseIntent() {
        if (activity != null && activity.getIntent() != null) {
            return "browse".equals(activity.getIntent().getStringExtra("readType"));// 只要readType为browse即可
        }
        return false;
    }

    public final boolean tryShowSkAdv() throws JSONException {
        String qurl = null;

        // Checks run in order and the first match ends the splash and returns true; this one
        // matches when ChannelChecker returns false and OplusFeatureUtils reports the feature.
        if (!ChannelChecker.isHonorOrHuawei() && OplusFeatureUtils.hasOplusSellModeFeature()) {
            skipSplash();
            return true;
        }

        // The qurl from extraJson is preferred; when it is absent or empty, SkAdvUrlProvider's URL
        // is used instead.
        if (!TextUtils.isEmpty(extraJson)) {
            JSONObject json = new JSONObject(extraJson);
            qurl = json.getString("qurl");
        }

        if (TextUtils.isEmpty(qurl)) {
            qurl = SkAdvUrlProvider.getUrl();
        }
        if (!TextUtils.isEmpty(qurl)) {
            Uri mUri = Uri.parse(qurl);
            String sk_adv = mUri.getQueryParameter("sk_adv");
            // A query with sk_adv=1 ends the splash, posted on the decor view when a window exists
            // so it runs after the current call, or directly otherwise.
            if (!TextUtils.isEmpty(sk_adv) && sk_adv.equals("1")) {
                if (activity != null && activity.getWindow() != null && activity.getWindow().getDecorView() != null) {
                    activity.getWindow().getDecorView().post(new Runnable() {
                        @Override
                        public void run() {
                            skipSplash();
                        }
                    });
                } else {
                    skipSplash();
                }
                return true;
            }
        }

        // isSkAdvScheme calls skipSplash itself when it matches.
        if (isSkAdvScheme()) {
            return true;
        }

        // The quota is checked first and, through short-circuiting, is used up even when the
        // intent is a browse intent; isBrowseIntent is reached only once the quota is spent.
        if (consumeSkAdQuota() || isBrowseIntent()) {
            Log.i("FakePush", "sk_adv");
            skipSplash();
            return true;
        }
        return false;
    }

    public final boolean isSkAdvScheme() {
        if (activity == null) {
            return false;
        }
        Intent intent = activity.getIntent();
        if (intent == null) {
            return false;
        }
        String scheme = intent.getScheme();
        if (scheme == null) {
            return false;
        }
        // Only intents with UrlRouter.SCHEME are examined; an sk_adv value other than "1" leaves
        // the splash running.
        if (scheme.equals(UrlRouter.SCHEME)) {
            Uri mUri = intent.getData();
            String sk_adv = mUri.getQueryParameter("sk_adv");
            if (sk_adv != null && sk_adv.equals("1")) {
                skipSplash();
                return true;
            }
        }
        return false;
    }

    public final void reportSplashEvent(String event) {
        try {
            // Pushes only when extraJson names a navigable url. Failures are printed and
            // dropped, so reporting never interrupts the ad flow.
            if (!UrlRouteHelper.isNotNavigableUrl(extraJson)) {
                DataReporterManager.pushData(FileUtil.buildPushReportJson(event, extraJson), ReadTimeStatistics.REPORT_CALLBACK);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final boolean consumeSkAdQuota() {
        try {
            // Both counters come from SettingsStore, so the quota persists across launches.
            int current = SettingsStore.getFakeDeeplinkSkAdvShowTimes();
            int all = SettingsStore.getFakeDeeplinkSkAdvTimes();
            Log.i("FakePush", "totalSkAdTimes : " + all + ";currentSkAdTimes:" + current);
            // The shown count is raised only while it is below the total; e.g. total 3 and current
            // 1 stores 2 and returns true, while current 3 returns false.
            if (current < all) {
                SettingsStore.setFakeDeeplinkSkAdvShowTimes(current + 1);
                return true;
            }
        } catch (Exception e) {
            // A failure reading or writing the counters counts as no quota and returns false.
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public int getState() {
        // Returns the splash_default layout resource id rather than a state code.
        return R.layout.splash_default;
    }
}
