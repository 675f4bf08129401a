/*
 * Decides whether each ad placement in the reader may show, based on per-position business rules
 * and position rules cached from the ad SDK and on the current book, chapter and free-ad state.
 * requestChannelAdv reuses a still-valid cached config or waits for AdManager.checkReady.
 * requestExternalAdvData then reloads both rule maps on a background task and runs the queued
 * FinishListeners on the main thread. Free-ad periods are kept in AdLogicSetting as paired uptime
 * and wall-clock deadlines: updateAdvState starts them and isRequestPending ends them. Most
 * display checks read currentMark and curChapterNum, so setMark and setCurChapterNum must run
 * first.
 */
package com.qq.reader.common.adv;

import app.settings.EnvironmentFlags;
import app.settings.SettingsStore;
import ad.AdStyleTypeIds;
import ad.helper.NetworkStatusUtils;
import ad.strategy.AdRuleLoader;
import ads.AdSuccessListener;
import app.account.AccountManager;
import app.account.LoginInfoBase;
import app.config7.ReaderConfig;
import app.util2.IntListUtils;
import helpers.OplusFeatureUtils;
import json.JsonParser;
import account.AccountUtils;
import threading.MainThreadRunner;
import chaptercache.ChapterBatchCache;
import adconfig.AdConfigStore;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.hongxiu.book.R;
import com.qq.reader.adv.AdConfigLoadCallback;
import com.qq.reader.adv.AdLogicCallback;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.monitor.v1.StatEventBuilder;
import com.qq.reader.common.readertask.protocol.AdUnlockChapterTask;
import com.qq.reader.common.readertask.protocol.CheckObtainNumTask;
import com.qq.reader.common.readertask.protocol.DownloadAppGetTaskInfo;
import com.qq.reader.common.readertask.protocol.GetAdvRewardTask;
import com.qq.reader.common.readertask.protocol.GetVideoAdvPlayTimesTask;
import com.qq.reader.common.readertask.protocol.ObtainAppAdvRecordNum;
import com.qq.reader.common.readertask.protocol.QueryChapterBuyInfoTask;
import com.qq.reader.common.readertask.protocol.SendVideoAdvPlayTimesTask;
import com.qq.reader.common.readertask.protocol.ServerFreeAdTimeTask;
import com.qq.reader.common.readertask.protocol.bean.DownloadAppTaskResponse;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.DateUtils2;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.config.ConfigManager;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderDBTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.readertask.tasks.ReaderShortTask;
import com.qq.reader.core.readertask.tasks.ResponseListener;
import com.qq.reader.core.utils.BrandUtils;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.core.utils.ZoomWindowHelper;
import com.tencent.mars.xlog.Log;
import com.ixlefen.adsdk.businessconfig.bean.AdBusinessRule;
import com.ixlefen.adsdk.constant.CalteVoTypeProxy;
import com.ixlefen.adsdk.constant.AdLogicSetting;
import com.ixlefen.cooperate.adsdk.db.AdDBHandler;
import com.ixlefen.cooperate.adsdk.manager.AdManager;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;
import com.ixlefen.cooperate.adsdk.model.AdPositionRule;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import keys.ExtraKeys;
import bookmark.BookmarkPrefs;

/**
 * Registered under a route path so other modules can fetch it as a service by that path; init is
 * empty, so all state starts from the field initializers below.
 */
@Route(path = "/main/service/logicmanager", name = "AdvLogicManager")
public class AdvLogicManager extends com.qq.reader.adv.AdvLogicManager {
    private static final String TAG = "AdvLogicManager";

    /**
     * Positions whose business rules preloadAdBusinessRule loads. businessRules is filled nowhere
     * else, so a position left out of this list never has a rule and takes the null-rule branch of
     * every check, which mostly means false, -1 or an empty string. The order of entries only
     * affects log output.
     */
    public static final long[] PRELOAD_BUSINESS_POSITION_IDS = {
            27,
            10,
            12,
            61,
            62,
            57,
            59,
            60,
            69,
            70,
            65,
            74,
            75,
            77,
            78,
            79,
            82,
            73,
            84,
            85,
            88,
            89,
            91,
    };
    /**
     * Position id to business rule. preloadAdBusinessRule updates this map in place with putAll
     * followed by retainAll instead of swapping the instance, so readers keep the same map.
     * Between the two calls it can briefly hold keys from the old and the new load together.
     */
    public volatile ConcurrentHashMap<Long, AdBusinessRule> businessRules = new ConcurrentHashMap<>();
    /**
     * Position rules parsed from the first strategy of each id in PRELOAD_POSITION_IDS.
     * isAdTypeAllowed reads key 91 and getAdvExtra reads any key. preloadAdPositionRule clears the
     * map and then refills it, so it is empty for a moment during a reload.
     */
    public volatile ConcurrentHashMap<Long, AdPositionRule> positionRules = new ConcurrentHashMap<>();
    public static final long[] PRELOAD_POSITION_IDS = {91};
    /**
     * -1 means no chapter has been set, and release restores that value. Several checks also take
     * -1000 as a chapter or position argument to mean "use this field instead".
     */
    public volatile int curChapterNum = -1;
    /**
     * Bought chapter ids for the book held in firstChapterUuid. The list is null until
     * checkPayedChapters or updateShowTime creates it as a CopyOnWriteArrayList, which lets
     * isCurChapterFreeAd iterate while other threads add ids. release sets it back to null.
     */
    public List<Integer> boughtChapterIds;
    /**
     * Chapter ids unlocked through ads, filled by checkPayedChapters and showAdv. release does not
     * clear this list, unlike boughtChapterIds.
     */
    public List<Integer> unlockedChapterIds;
    /**
     * The book currently open, set through setMark. When it is null, isRuleMatchedCurBook,
     * isAdvTimeout and the other book checks return false.
     */
    public Mark currentMark;
    /**
     * When set, isBookTypeMatch adds book type 3 to the derived types, but only if
     * CalteVoTypeProxy has no types for the book.
     */
    public boolean singleBookFlag;
    /**
     * True from the start of requestChannelAdv until the config load finishes or fails. While it
     * is true, addFinishListener queues listeners instead of calling them at once.
     */
    public volatile boolean isRequestingAdConfig;
    /**
     * Playlet values that fillReportParams copies into report maps for playlet positions. They can
     * still be null when the copy happens.
     */
    public String timelable, from, playletName;
    /**
     * Audio chapter and book used by fillReportParams for audio positions; only values greater
     * than 0 are written.
     */
    public int audioChapterId;
    public long audioBookId;
    /**
     * Page type, -1 until setPlacement changes it. The value 11 makes isOffline and isAdvFrozen
     * take their local-ad-mode branch.
     */
    public volatile int curPageType = -1;
    /**
     * The first package number given to checkPayedChapters, or the first chapterUuid given to
     * updateShowTime, since the last release. -1 means unset. Purchase and unlock responses update
     * the in-memory chapter lists only when their book matches this value.
     */
    public long firstChapterUuid = -1;
    /**
     * Both flags are loaded by loadAppConfigFlags from per-user rule configs; reset reloads them.
     */
    public boolean isAppCoinTaskEnabled = false;
    public boolean isDownloadPauseReportEnabled = false;
    /**
     * Listeners waiting for the config load. The copy-on-write list lets runAdListeners iterate on
     * the main thread while addFinishListener appends from other threads.
     */
    public List<FinishListener> adListeners = new CopyOnWriteArrayList<>();
    /**
     * -2 is both the initial value and the value that setLocalAdMode ignores; only 1 makes
     * isLocalAdMode true.
     */
    public volatile int localAdMode = -2;
    public String adSource;
    /**
     * Show flags keyed by the string concatenation of position and index, written by saveShowState
     * and read by canShowAt. For example, position 61 with index 2 gives the key "612". release
     * clears the map.
     */
    public Map<String, Boolean> unlockFlagCache = new ConcurrentHashMap<>();
    /**
     * chapterBuyChecked is set to false when a purchase query starts and to true once a successful
     * response body is parsed. forceAdUnlock lets isUpdating pass even after the daily unlock
     * limit is reached.
     */
    public boolean chapterBuyChecked, forceAdUnlock;

    @Deprecated
    public AdvLogicManager() {

    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void reset() {
        // Reloads the two user-rule flags first, then asks the server for the download-app coin
        // value. Only a code 0 response that carries data updates AdLogicSetting; errors are just
        // logged.
        loadAppConfigFlags();
        DownloadAppGetTaskInfo task = new DownloadAppGetTaskInfo(new ResponseListener<DownloadAppTaskResponse>() {
            @Override
            public void onResponse(DownloadAppTaskResponse response) {
                if (response.getCode() == 0) {
                    if (response.getData() != null) {
                        AdLogicSetting.setDownloadAppCoin(response.getData().getCoin());
                    }
                }
            }

            @Override
            public void onResponseError(int code, String errorMessage) {
                Log.e(TAG, "code=" + code + ",msg=" + errorMessage);
            }
        });
        TaskScheduler.getInstance().submit(task);
    }

    public final void loadAppConfigFlags() {
        // Both flags go through parseUserRuleConfig with a default of false, so a missing or
        // unparsable config turns the feature off.
        isAppCoinTaskEnabled = getBoolConfig("key_read_page_app_coin_task");
        isDownloadPauseReportEnabled = getBoolConfig("key_app_download_pause_report_oppo_event");
    }

    @Override
    public boolean canShowAt(long position, int index) {
        // Builds the same concatenated key as saveShowState. A missing entry, or a stored null or
        // false, all give false.
        String key = "" + position + index;
        Boolean value = unlockFlagCache.get(key);
        return Boolean.TRUE.equals(value);
    }

    @Override
    public boolean isReady() {
        // A brand check picks which of two per-user config keys to read. With no config present,
        // getBoolConfig returns false, so this method returns true.
        if (BrandUtils.isHeytapApp()) {
            return !getBoolConfig("key_disallow_background_request_ad_heytap");
        } else {
            return !getBoolConfig("key_disallow_background_request_ad_oppo");
        }
    }

    @Override
    public boolean isAdvShown(long adPosition) {
        // True only when the position has a rule and that rule's buttonAnimate is 1.
        AdBusinessRule adBusinessRule = businessRules.get(adPosition);
        if (adBusinessRule == null) {
            return false;
        }
        return adBusinessRule.getButtonAnimate() == 1;
    }

    /**
     * 是否已达到当天章节解锁上限
     */
    @Override
    public boolean isAdvExpired(long adPosition) {
        // Counts as reached when today's count is at least the limit. For example, a limit of 5
        // with 5 unlocks recorded today gives true. A last unlock on an earlier day resets the
        // stored count and time to 0 and gives false, so this check also writes to AdLogicSetting.
        // A missing rule or a limit of 0 or less gives false.
        AdBusinessRule rule = businessRules.get(adPosition);
        String logHead = "isChapterUnlockLimit adPosition " + adPosition + ",";
        if (rule == null) {
            Log.d(TAG, logHead + " rule is null ");
            return false;
        }
        //没配广告
        if (rule.getEveryDayChapterUnlockLimit() <= 0) {
            Log.d(TAG, logHead + "EveryDayChapterUnlockLimit is <=0 ");
            return false;
        }
        long lastUnLockTime = AdLogicSetting.getChapterUnlockLastTime(adPosition);
        //没有记录最后的时间
        if (lastUnLockTime <= 0) {
            Log.d(TAG, logHead + "lastUnLockTime <= 0 ");
            return false;
        }
        //不是当天
        if (!DateUtils2.isSameDayAsNow(lastUnLockTime)) {
            resetChapterUnlockCount(adPosition);
            Log.d(TAG, logHead + "not today");
            return false;
        }
        int count = AdLogicSetting.getChapterUnlockCount(adPosition);
        return count >= rule.getEveryDayChapterUnlockLimit();
    }

    /**
     * 当前章节已购买、已被广告解锁或为本地txt书时返回true
     */
    @Override
    public boolean isAdvClicked(long adPosition) {
        // Ad-unlocked chapters count only outside local ad mode, while bought chapters and a local
        // .txt book count in every mode. Passing -1000 checks curChapterNum. isLocalTxtBook
        // touches the file system on each call.
        return (isCurChapterFreeAd(adPosition) || (isCurChapterAdUnlock(adPosition) && !isLocalAdMode())) || isLocalTxtBook();
    }

    public final void fillReportParams(long posId, Map<String, String> map) {
        // Only keys that are missing or empty are filled, so values already set by the caller win.
        // The first matching position set decides which fields apply: read positions, then audio
        // positions, then playlet positions. The playlet branch may put null values into the map.
        if (isInReadPositionSet(posId)) {
            if (TextUtils.isEmpty(map.get("chapter")) && curChapterNum > 0) {
                map.put("chapter", String.valueOf(curChapterNum));
            }
            if (TextUtils.isEmpty(map.get("did")) && currentMark != null && currentMark.getBookId() >= 0) {
                map.put("did", String.valueOf(currentMark.getBookId()));
            }
        } else if (isInSpecialPositionList(posId)) {
            if (TextUtils.isEmpty(map.get("chapter")) && audioChapterId > 0) {
                map.put("chapter", String.valueOf(audioChapterId));
            }
            if (TextUtils.isEmpty(map.get("did")) && audioBookId > 0) {
                map.put("did", String.valueOf(audioBookId));
            }
        } else if (isInPlayletPositionSet(posId)) {
            if (TextUtils.isEmpty(map.get("from"))) {
                map.put("from", from);
            }
            if (TextUtils.isEmpty(map.get("playletname"))) {
                map.put("playletname", playletName);
            }
            if (TextUtils.isEmpty(map.get("timelable"))) {
                map.put("timelable", timelable);
            }
        }
    }

    /**
     * 是否处于长时间关闭广告的时间段内
     */
    @Override
    public boolean isAdvClosed(long adPosition) {
        // Only positions that support long closing can be inside a close period. Both stored
        // deadlines must be set and both still ahead. Uptime restarts on reboot and the wall clock
        // can be changed by the user, so each deadline covers a case the other misses. For
        // example, uptime 5000 against a deadline of 9000 while the wall clock is already past its
        // deadline gives false.
        if (isAdvTimeout(adPosition)) {
            long cpuTime = SystemClock.uptimeMillis();
            long disableCpuTime = AdLogicSetting.getCloseAdUpTime(adPosition);
            long curLocalTime = System.currentTimeMillis();
            long disableLocalTime = AdLogicSetting.getCloseAdLocalTime(adPosition);
            //CPU时间禁广告和时间戳禁广告两重保险
            return (disableCpuTime > 0) && (disableLocalTime > 0)
                    && (cpuTime < disableCpuTime)
                    && (curLocalTime < disableLocalTime);
        } else {
            return false;
        }
    }

    @Override
    public boolean hasPopupAdv() {
        // True while a free-ad period is running: showAllAdv is off and both deadlines are
        // positive and still in the future. updateAdvState reads this to tell whether a period is
        // already running before it starts a new one.
        long cpuTime = SystemClock.uptimeMillis();
        long disableCpuTime = AdLogicSetting.getDisableAdUpTime();
        long curLocalTime = System.currentTimeMillis();
        long disableLocalTime = AdLogicSetting.getDisableAdLocalTime();
        return !AdLogicSetting.getShowAllAdv()
                //禁止广告时间
                && (disableCpuTime > 0) && (disableLocalTime > 0)
                //CPU时间禁广告和时间戳禁广告两重保险
                && (cpuTime < disableCpuTime)
                && (curLocalTime < disableLocalTime);
    }

    @Override
    public boolean hasBannerAdv() {
        // Same conditions as hasPopupAdv but without comparing against the current time. It
        // therefore stays true after the deadlines pass, until resetFreeAdState or
        // updateFreeAdTime sets them back to -1.
        long disableLocalTime = AdLogicSetting.getDisableAdLocalTime();
        long disableCpuTime = AdLogicSetting.getDisableAdUpTime();
        return !AdLogicSetting.getShowAllAdv()
                && (disableCpuTime > 0) && (disableLocalTime > 0);
    }

    @Override
    public boolean isInitialized() {
        // True once either deadline has been reached. When the deadlines are -1 (no period), both
        // comparisons hold, so it is also true when no free-ad period exists.
        long cpuTime = SystemClock.uptimeMillis();
        long disableCpuTime = AdLogicSetting.getDisableAdUpTime();
        long curLocalTime = System.currentTimeMillis();
        long disableLocalTime = AdLogicSetting.getDisableAdLocalTime();
        return (cpuTime >= disableCpuTime)
                || (curLocalTime >= disableLocalTime);
    }

    @Override
    public boolean isAdvVisible(long adPosition) {
        // True only when the rule exists and its clickAreaLegalLevel is exactly 1; compare
        // isAdvSuppressed, which accepts any non-zero level.
        AdBusinessRule rule = businessRules.get(adPosition);
        if (rule == null) {
            return false;
        }
        return rule.getClickAreaLegalLevel() == 1;
    }

    @Override
    public boolean needRefresh(long adPosition) {
        // Teenager mode turns this off. On the special channel any position that has a rule
        // passes. Elsewhere the rule's book types must include 4, which is the type
        // isBookTypeMatch derives for a local .txt file.
        if (SettingsStore.getTeenagerMode() == 1) {
            return false;
        }
        AdBusinessRule rule = businessRules.get(adPosition);
        if (rule == null) {
            return false;
        }
        if (ChannelChecker.isSpecialChannel()) {
            return true;
        } else {
            int[] array = rule.getBookTypes();
            boolean isSupportBookType = false;
            if (array == null || array.length == 0) {
                return false;
            }
            int length = array.length;
            for (int i = 0; i < length; i++) {
                if (4 == array[i]) {
                    isSupportBookType = true;
                    break;
                }
            }
            return isSupportBookType;
        }
    }

    /**
     * 是否有位置限制
     */
    public final boolean checkPositionLimitValid(long pos) {
        // Delegates to the SDK's position config. A position with no config counts as valid, so a
        // missing config does not block the ad.
        AdConfigDataResponse.PositionsBean bean = AdManager.getInstance().getPositionConfig(pos);
        if (bean != null) {
            return bean.checkPositionLimitValid();
        }
        return true;
    }

    @Override
    public boolean isBusy() {
        // All three conditions must hold: an Android version above Q, zoom window support, and the
        // per-user config flag.
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) && ZoomWindowHelper.getInstance().isSupportZoomWindow() && getBoolConfig("key_open_app_by_zoom_window_config");
    }

    public final void checkPayedChapters(long packageNo) {
        // Only the first package since release becomes firstChapterUuid. Queries for other
        // packages still go out and their results are still cached in the database, but they do
        // not replace the in-memory lists.
        if (firstChapterUuid == -1) {
            firstChapterUuid = packageNo;
        }
        chapterBuyChecked = false;
        ReaderProtocolJSONTask queryBuyedChaptersTask = new QueryChapterBuyInfoTask("" + packageNo);
        queryBuyedChaptersTask.registerNetTaskListener(new NetTaskListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, String s, long l) {
                try {
                    JSONObject jsonObj = new JSONObject(s);
                    int statusCode = jsonObj.optInt("code");
                    // Drops the response when the server reports failure, or when release has run
                    // in the meantime and reset firstChapterUuid to -1.
                    if (statusCode != 0 || getFirstChapterUuid(AdvLogicManager.this) == -1) {
                        return;
                    }
                    // On the special channel the id lists are nested under data; elsewhere they
                    // sit at the top level of the response.
                    if (ChannelChecker.isSpecialChannel()) {
                        jsonObj = jsonObj.optJSONObject("data");
                    }
                    if (jsonObj == null) {
                        return;
                    }
                    setChapterBuyChecked(AdvLogicManager.this, true);
                    List<Integer> payed = new ArrayList<>();
                    // A malformed id string leaves this list empty instead of aborting, so the
                    // unlocked ids below can still be applied.
                    try {
                        String cidsStr = jsonObj.optString("cids");
                        payed = IntListUtils.splitIntegers(cidsStr);
                    } catch (Exception e) {
                        Log.e(TAG, "" + e);
                    }
                    List<Integer> unlockCids = new ArrayList<>();
                    try {
                        String unlockCidsStr = jsonObj.optString("encourageUnlockCids");
                        unlockCids = IntListUtils.splitIntegers(unlockCidsStr);
                    } catch (Exception e) {
                        Log.e(TAG, "" + e);
                    }
                    // Each list is replaced only when the response holds ids for it, so an empty
                    // answer keeps the ids already known.
                    if (getFirstChapterUuid(AdvLogicManager.this) == packageNo) {
                        if (payed != null && payed.size() > 0) {
                            if (getBoughtChapterIds(AdvLogicManager.this) == null) {
                                setBoughtChapterIds(AdvLogicManager.this, new CopyOnWriteArrayList<Integer>());
                            }
                            getBoughtChapterIds(AdvLogicManager.this).clear();
                            getBoughtChapterIds(AdvLogicManager.this).addAll(payed);
                        }
                        if (unlockCids != null && !unlockCids.isEmpty()) {
                            if (getUnlockedChapterIds(AdvLogicManager.this) == null) {
                                setUnlockedChapterIds(AdvLogicManager.this, new CopyOnWriteArrayList<Integer>());
                            }
                            getUnlockedChapterIds(AdvLogicManager.this).clear();
                            getUnlockedChapterIds(AdvLogicManager.this).addAll(unlockCids);
                        }
                    }
                    Log.d(TAG, "checkPayedChaptersByNet pay cids " + payed + " adUnlock " + unlockCids);
                    // addAll has already copied the bought ids into boughtChapterIds, so appending
                    // the unlocked ids here does not change that list. The merged list is saved
                    // per package on a DB task.
                    if (payed != null) {
                        payed.addAll(unlockCids);
                        final List<Integer> finalPayed = payed;
                        ReaderDBTask readerDBTask = new ReaderDBTask() {
                            @Override
                            public void run() {
                                super.run();
                                ChapterBatchCache.getInstance(BaseApplication.getInstance())
                                        .saveChapterIds("" + packageNo, finalPayed);
                            }
                        };
                        TaskScheduler.getInstance().submit(readerDBTask);
                    }
                    // The broadcast goes out even when the in-memory lists were not updated for a
                    // different package, so receivers should read the current state again rather
                    // than assume it changed.
                    Intent intent = new Intent(ExtraKeys.ACTION_PAY_CHAPTERS_CHANGED);
                    LocalBroadcastManager.getInstance(BaseApplication.getInstance()).sendBroadcast(intent);
                } catch (Exception e) {
                    Log.printErrStackTrace(TAG, e, null, null);
                }
            }

            // Network failures are ignored, which leaves chapterBuyChecked false and the chapter
            // lists unchanged.
            @Override
            public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception e) {

            }
        });
        TaskScheduler.getInstance().submit(queryBuyedChaptersTask);
    }

    @Override
    public boolean isShowAdNotice(long adPosition) {
        // The gates run in this order: teenager mode, global shield, paid-only rule (isNotFreeAd
        // must be 1 unless showAllAdv is on), long-close period, then the book check. On the
        // special channel the cached rule's book types are replaced with an empty array. Every
        // later reader of that rule then sees it empty. The book check still passes there because
        // isBookTypeMatch returns true on that channel.
        if (SettingsStore.getTeenagerMode() == 1) {
            return false;
        }
        if (AdLogicSetting.getShieldAllAdv()) {
            return false;
        }
        AdBusinessRule rule = businessRules.get(adPosition);
        if (rule == null) {
            return false;
        }
        if (rule.getIsNotFreeAd() != 1 && !AdLogicSetting.getShowAllAdv()) {
            return false;
        }
        boolean isCloseTimeAd = isAdvClosed(adPosition);
        if (isCloseTimeAd) {
            Log.d(TAG, "isShowAdNoticeWithCurBook isCloseTimeAd " + isCloseTimeAd);
            return false;
        }
        if (ChannelChecker.isSpecialChannel()) {
            rule.setBookTypes(new int[0]);
        }
        return isShowAdNoticeWithCurBook(rule.getBookTypes(), adPosition);
    }

    @Override
    public boolean isShowAllAdv() {
        // The global shield takes precedence over showAllAdv.
        if (AdLogicSetting.getShieldAllAdv()) {
            return false;
        }
        return AdLogicSetting.getShowAllAdv();
    }

    public final String formatIntArray(int[] arrar) {
        // Used here for log output. A null or empty array gives an empty string; {1,4} gives
        // "[1,4,]", trailing comma included.
        if ((arrar == null) || (arrar.length <= 0)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (int i = 0; i < arrar.length; i++) {
            sb.append(arrar[i] + ",");
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * 底部广告是否显示
     */
    @Override
    public boolean isAdvLocked(long adPosition) {
        // -1000 stands for the current chapter. The resolved value is used only as a chapter
        // number for isAdvClicked.
        if (adPosition == -1000) {
            adPosition = curChapterNum;
        }
        if (isAdBlockedByConfig()) {
            return false;
        }
        // The read orientation setting picks the rule position: 0 uses 60 and any other value uses
        // 59.
        long posId = AdLogicSetting.getReadOri() == 0 ? 60L : 59L;
        AdBusinessRule busRule = businessRules.get(posId);
        // In local ad mode, outside a free-ad period, an existing rule is enough. Purchase, unlock
        // and book-type checks are skipped in that case.
        if (isLocalAdMode() && !hasPopupAdv() && busRule != null) {
            return true;
        }
        if (isAdvClicked(adPosition)) {
            return false;
        }
        // The book match is computed before the close check but is returned only when the position
        // is not inside a long-close period.
        boolean result = isRuleMatchedCurBook(posId);
        boolean isCloseAdLongTime = isAdvClosed(posId);
        if (isCloseAdLongTime) {
            Log.d(TAG, "isShowBottomPageAd isCloseAdLongTime " + isCloseAdLongTime);
            return false;
        }
        Log.d(TAG, "isShowBottomPageAd isShow: " + result);
        return result;
    }

    public final String getCurrentUser() {
        String user = "";
        // Returns an empty string when no user is logged in or the lookup throws.
        // isExternalAdvCacheValid compares this value with the user stored alongside the cached
        // config.
        try {
            LoginInfoBase loginState = AccountManager.Companion.currentUser();
            if (loginState != null) {
                user = loginState.getLoginUin();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return user;
    }

    @Override
    public boolean isTimeUp() {
        if (isAdBlockedByConfig()) {
            return false;
        }
        AdLogicSetting.getCurBookMaxFreeChapters();
        // isSplashShowing is isAdvClicked(-1000), so a bought or ad-unlocked current chapter, or a
        // local .txt book, suppresses this position.
        if (isSplashShowing()) {
            return false;
        }
        return isRuleMatchedCurBook(10L);
    }

    public void getVideoAdvPlayTimes(long adId, final AdLogicCallback<String> callback) {
        // Passes the raw response string to the caller unparsed. Connection errors are always
        // reported with code -1.
        GetVideoAdvPlayTimesTask task = new GetVideoAdvPlayTimesTask(adId, new NetTaskListener() {
            @Override
            public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception e) {
                callback.onAdLogicError(-1, e);
            }

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, String s, long l) {
                callback.onAdLogicSuccess(s);
            }
        });
        TaskScheduler.getInstance().submit(task);
    }

    /**
     * 章节尾页插页广告是否显示
     */
    @Override
    public boolean isOffline() {
        if (isAdBlockedByConfig()) {
            return false;
        }
        boolean isSupport = false;
        // Fixed position 84, which applyAdRules also maps to the chapter-end settings.
        long posId = 84L;
        // In local ad mode on page type 11, the decision rests only on three things: position 84
        // listed in the allowed types of position 91's rule, no long-close period, and a rule
        // being present.
        if (isLocalAdMode() && curPageType == 11) {
            AdBusinessRule rule = businessRules.get(posId);
            return isAdTypeAllowed(posId) && !isAdvClosed(posId) && rule != null;
        }
        if (isSplashShowing()) {
            return false;
        }
        boolean isLocalBook = currentMark != null && currentMark.getType() == 1;
        boolean isCloseAdLongTime = isAdvClosed(posId);

        if (isCloseAdLongTime) {
            Log.d(TAG, "isShowChapterEndInsertPageAd isCloseAdLongTime " + isCloseAdLongTime);
            return false;
        }
        isSupport = (isRuleMatchedCurBook(posId) && checkPositionLimitValid(posId));
        // For a local book (mark type 1) that passes, the result becomes the network intercept
        // switch instead of true.
        if (isLocalBook && isSupport) {
            Log.d(TAG, "isShowChapterEndInsertPageAd local book");
            return NetworkInterceptUtils.isNetReqInterceptOn();
        }
        return isSupport;
    }

    public final boolean isRuleMatchedCurBook(long pos) {
        // Returns false when there is no rule or mark, for hardcover books, when all ads are
        // shielded, or when isNotFreeAd is not 1 and showAllAdv is off. During a free-ad period
        // showAllAdv is false, so only rules with isNotFreeAd 1 still pass. The special channel
        // checks nothing beyond teenager mode. Elsewhere a null book-type array fails, and
        // otherwise isBookTypeMatch decides.
        boolean flag = false;
        AdBusinessRule rule = businessRules.get(pos);
        if (rule != null && currentMark != null) {
            if (currentMark.isHardCoverBook()) {
                return flag;
            } else if (AdLogicSetting.getShieldAllAdv()) {
                return flag;
            } else if (rule.getIsNotFreeAd() != 1 && !AdLogicSetting.getShowAllAdv()) {
                return flag;
            } else if (ChannelChecker.isSpecialChannel()) {
                return SettingsStore.getTeenagerMode() != 1;
            } else {
                int[] array = rule.getBookTypes();
                if (array == null) {
                    return flag;
                } else {
                    boolean hasMatchedBook = isBookTypeMatch(currentMark, array);
                    Log.i(TAG, "posId " + pos + " hasMatchedBook " + hasMatchedBook);
                    flag = hasMatchedBook;
                    return flag;
                }
            }
        } else {
            return flag;
        }
    }

    /**
     * 沉浸翻页模式暂停页广告
     */
    @Override
    public boolean isPaused() {
        // Same gates as isFetching but for position 57.
        if (isAdBlockedByConfig()) {
            return false;
        }
        if (isSplashShowing()) {
            return false;
        }
        return isRuleMatchedCurBook(57L);
    }

    public final boolean isExternalAdvCacheValid() {
        // The cache is valid when caching is enabled, a config is stored, the cache time is
        // positive, the config is younger than that time, and the login user is unchanged. For
        // example, a cache time of 600000 ms with the last request 300000 ms ago and the same user
        // gives true. Two logged-out sessions both compare as an empty string and therefore match.
        long currentTime = System.currentTimeMillis();
        if (AdConfigStore.isCacheEnabled() && AdConfigStore.hasCachedConfig()
                && AdConfigStore.getRequestCacheTime() > 0
                && (currentTime - AdConfigStore.getLastRequestTime()) < AdConfigStore.getRequestCacheTime()) {
            String lastRequestUser = AdConfigStore.getLastRequestUser();
            String nowLoginUser = getCurrentUser();
            Log.i(TAG, "requestExternalAdvData: cache is valid, lastRequestUser=" + lastRequestUser
                    + ",nowLoginUser=" + nowLoginUser + "，" + "adConfigRequestCacheTime " +
                    "" + AdConfigStore.getRequestCacheTime() + "," +
                    "lastRequestPassTime = " + (currentTime - AdConfigStore.getLastRequestTime()));
            if (lastRequestUser != null && lastRequestUser.equals(nowLoginUser)) {
                Log.i(TAG, "requestExternalAdvData: loginUser is same, return cache");
                return true;
            }
            Log.i(TAG, "requestExternalAdvData loginUser change so make cache not valid!");
        }
        return false;
    }

    @Override
    public boolean isAdvAllowed(long adPosition) {
        // Decides whether the "few unlocks left" tip shows. With a limit of 10, 8 used and a
        // threshold of 3, 2 remain and 2 ≤ 3 gives true; with 5 used, 5 remain and the result is
        // false. A threshold of 0 or less gives true whenever a limit exists. Counts left over
        // from an earlier day are reset first.
        String logHead = "isShowChapterUnlockCountNotEnoughTips adPosition " + adPosition + ",";
        AdBusinessRule rule = businessRules.get(adPosition);
        if (rule == null) {
            Log.d(TAG, logHead + "rule is null ");
            return false;
        }
        int everyDayChapterUnlockLimit = rule.getEveryDayChapterUnlockLimit();
        //没配广告
        if (everyDayChapterUnlockLimit <= 0) {
            Log.d(TAG, logHead + " everyDayChapterUnlockLimit is <=0 ");
            return false;
        }
        long lastUnLockTime = AdLogicSetting.getChapterUnlockLastTime(adPosition);
        //有记录最后的时间
        if (lastUnLockTime > 0) {
            //不是当天
            if (!DateUtils2.isSameDayAsNow(lastUnLockTime)) {
                resetChapterUnlockCount(adPosition);
                Log.d(TAG, logHead + " not today,reset");
            }
        }

        int unLockTip = rule.getShowChapterUnlockNotEnoughCount();
        if (unLockTip <= 0) {
            Log.d(TAG, logHead + " getShowChapterUnlockNotEnoughCount is <= 0, show");
            return true;
        }
        int remain = everyDayChapterUnlockLimit - AdLogicSetting.getChapterUnlockCount(adPosition);
        return remain <= unLockTip;
    }

    /**
     * 额外奖励视频是否显示
     */
    @Override
    public boolean isRunning() {
        // Position 85 needs chapterCount above 0. With no daily cap the result is true. Otherwise
        // today's request count is compared with the cap: cap 3 with 2 requests today gives true,
        // 3 gives false. A stored request time from another day gives true, and the count is not
        // reset here.
        if (isAdBlockedByConfig()) {
            return false;
        }
        AdBusinessRule rule = businessRules.get(85L);
        if (rule == null || rule.getChapterCount() <= 0) {
            Log.e(TAG, "isShowExtraRewardVideo false not config ");
            return false;
        }
        int oneDayRequestCount = rule.getOneDayRequestCount();
        if (oneDayRequestCount <= 0) {
            Log.d(TAG, "isShowExtraRewardVideo OneDayRequestCount not config ");
            return true;
        }
        long extraVideoDialogRequestTime = AdLogicSetting.getExtraVideoDialogRequestTime();
        int extraVideoDialogRequestCount = AdLogicSetting.getExtraVideoDialogRequestCount();
        if (extraVideoDialogRequestTime > 0 && DateUtils2.isSameDayAsNow(extraVideoDialogRequestTime)) {
            boolean result = extraVideoDialogRequestCount < oneDayRequestCount;
            Log.d(TAG, "isShowExtraRewardVideo count = " + extraVideoDialogRequestCount + ",oneDayCount=" + oneDayRequestCount);
            return result;
        } else {
            return true;
        }
    }

    /**
     * 插页广告是否显示
     */
    @Override
    public boolean isAdvFrozen(long advId) {
        // -1000 stands for the current chapter. As in isAdvLocked, the read orientation picks the
        // position: 0 uses 62 and any other value uses 61.
        if (advId == -1000) {
            advId = curChapterNum;
        }
        if (isAdBlockedByConfig()) {
            return false;
        }
        long posId = AdLogicSetting.getReadOri() == 0 ? 62L : 61L;
        // The local-ad-mode branch follows the same three-part rule as isOffline, using the chosen
        // position.
        if (isLocalAdMode() && curPageType == 11) {
            AdBusinessRule rule = businessRules.get(posId);
            return isAdTypeAllowed(posId) && !isAdvClosed(posId) && rule != null;
        }
        if (isAdvClicked(advId)) {
            return false;
        }
        boolean isCloseAdLongTime = isAdvClosed(posId);
        if (isCloseAdLongTime) {
            Log.d(TAG, "isShowInsertPageAd isCloseAdLongTime " + isCloseAdLongTime);
            return false;
        }
        // Even when the rule matches, the result is the network intercept switch rather than true;
        // a failed match returns false.
        if (isRuleMatchedCurBook(posId) && checkPositionLimitValid(posId)) {
            Log.d(TAG, "isShowInsertPageAd local book");
            return NetworkInterceptUtils.isNetReqInterceptOn();
        }
        return false;
    }

    public boolean isCurChapterAdUnlock(long curChapterNum) {
        // The parameter shadows the field of the same name, and -1000 selects the field. The
        // linear scan compares the long with each Integer after unboxing. Id lists are logged only
        // in standard mode.
        if (curChapterNum == -1000) {
            curChapterNum = this.curChapterNum;
        }
        if (unlockedChapterIds == null || unlockedChapterIds.isEmpty()) {
            Log.i(TAG, "isCurChapterAdUnlock 激励广告已解锁章节 " + "为空");
            return false;
        }
        if (EnvironmentFlags.isStandardMode()) {
            Log.d(TAG, "isCurChapterAdUnlock 激励广告已解锁章节 " + Arrays.toString(unlockedChapterIds.toArray()));
        }
        for (Integer chapterId : unlockedChapterIds) {
            if (curChapterNum == chapterId) {
                if (EnvironmentFlags.isStandardMode()) {
                    Log.i(TAG, "isCurChapterAdUnlock 激励广告已解锁章节 " + "免广:" + chapterId);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void updateShowTime(long advId, long chapterUuid) {
        // Records one bought chapter locally without a network call. advId is cast to int, so a
        // value above Integer.MAX_VALUE wraps around. The first chapterUuid seen since release
        // also becomes firstChapterUuid.
        if (boughtChapterIds == null) {
            boughtChapterIds = new CopyOnWriteArrayList<>();
        }
        if (firstChapterUuid == -1) {
            firstChapterUuid = chapterUuid;
        }
        Log.i("OnlineWorker", "chapter from 增加的购买章节 chapterUUid ==" + advId);
        boughtChapterIds.add((int) advId);
    }

    /**
     * 阅读页广告
     */
    @Override
    public boolean isFetching() {
        // Position 12, gated by the config block and the current-chapter check.
        if (isAdBlockedByConfig()) {
            return false;
        }
        if (isSplashShowing()) {
            return false;
        }
        return isRuleMatchedCurBook(12L);
    }

    public boolean isCurChapterFreeAd(long chapterNum) {
        // -1000 selects curChapterNum. The id lists are logged only in standard mode.
        if (chapterNum == -1000) {
            chapterNum = curChapterNum;
        }
        if (boughtChapterIds == null || boughtChapterIds.isEmpty()) {
            Log.i(TAG, " isCurChapterFreeAd 已购买章节为空，mCurChapterNum:" + curChapterNum);
            return false;
        }
        if (EnvironmentFlags.isStandardMode()) {
            Log.i(TAG, " isCurChapterFreeAd  已购买章节:" + Arrays.toString(boughtChapterIds.toArray())
                    + ";mCurChapterNum:" + curChapterNum);
        }
        for (Integer chapterId : boughtChapterIds) {
            if (chapterNum == chapterId) {
                if (EnvironmentFlags.isStandardMode()) {
                    Log.i(TAG, " isCurChapterFreeAd 已购买章节序免广:" + chapterId);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isAdvReady(long adPosition) {
        // The parameter only reaches isAdvClicked as a chapter number, where -1000 means the
        // current chapter; the rule checked is always position 12.
        if (isAdBlockedByConfig()) {
            return false;
        }
        if (isAdvClicked(adPosition)) {
            return false;
        }
        return isRuleMatchedCurBook(12L);
    }

    @Override
    public void addFinishListener(FinishListener adFinishListener) {
        // Null is ignored, and a listener already queued is not added twice. When no request is
        // running, onFinish runs at once on the caller's thread rather than being posted.
        if (adFinishListener == null) {
            return;
        }
        if (isRequestingAdConfig) {
            Log.d(TAG, "checkLoadAdConfig found isRequestAdConfig");
            if (!adListeners.contains(adFinishListener)) {
                adListeners.add(adFinishListener);
            }
        } else {
            adFinishListener.onFinish();
        }
    }

    @Override
    public boolean isCacheEmpty() {
        // Position 79 must match the current book and still be under its daily unlock limit.
        boolean isCfgOpen = isRuleMatchedCurBook(79L) && !isAdvExpired(79L);
        return isCfgOpen;
    }

    @Override
    public void checkObtainNum(long adId, int num, final AdLogicCallback<String> callback) {
        // Passes the raw response string to the caller; errors are reported with code -1.
        CheckObtainNumTask task = new CheckObtainNumTask(adId, num, new NetTaskListener() {
            @Override
            public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception e) {
                callback.onAdLogicError(-1, e);
            }

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, String s, long l) {
                callback.onAdLogicSuccess(s);
            }
        });
        TaskScheduler.getInstance().submit(task);
    }

    /**
     * 91号广告位配置中是否允许该广告类型
     */
    public final boolean isAdTypeAllowed(long pos) {
        // Always reads position 91's rule, whatever pos is, and looks for pos in its allowAdTypes.
        // For example, allowAdTypes [61, 84] with pos 84 gives true. No rule, or an empty or null
        // list, gives false.
        boolean flag = false;
        AdPositionRule adRule = positionRules.get(91L);
        if (adRule != null) {
            List<Integer> allowAdTypes = adRule.getAllowAdTypes();
            if (allowAdTypes != null && !allowAdTypes.isEmpty()) {
                for (Integer allowAdType : allowAdTypes) {
                    if (allowAdType == pos) {
                        flag = true;
                        break;
                    }
                }
            }
        }
        return flag;
    }

    @Override
    public boolean isDownloading() {
        // Position 27 must match the current book and still be under its daily unlock limit.
        return isRuleMatchedCurBook(27L) && !isAdvExpired(27L);
    }

    @Override
    public void clearCache() {
        // Asks the server for a free-ad duration.
        ServerFreeAdTimeTask freeAdStartTask = new ServerFreeAdTimeTask(new NetTaskListener() {
            @Override
            public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception e) {
                if (AdLogicSetting.getFreeAdType() == 2) {
                    isRequestPending();
                }
            }

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, String s, long l) {
                long freeAdTime = 0; // 免广告时间,ms
                try {
                    if (!TextUtils.isEmpty(s)) {
                        JSONObject jObj = new JSONObject(s);
                        int statusCode = jObj.optInt("code");
                        if (statusCode == 0) {
                            JSONObject jData = jObj.optJSONObject("data");
                            if (jData != null) {
                                // The server gives seconds, converted here to ms; for example, 120
                                // becomes 120000.
                                freeAdTime = jData.optLong("freeAdTime") * 1000;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    freeAdTime = 0;
                }
                // A positive duration starts a server-type period. Otherwise, as on a network
                // error, a running server-type period is ended through isRequestPending, which
                // resumes any banked client time.
                if (freeAdTime > 0) {
                    updateAdvState(freeAdTime, 2);
                } else {
                    if (AdLogicSetting.getFreeAdType() == 2) {
                        isRequestPending();
                    }
                }
            }
        });
        TaskScheduler.getInstance().submit(freeAdStartTask);
    }

    @Override
    public boolean isUpdating() {
        // Position 77 also needs its position limit to be valid. forceAdUnlock bypasses only the
        // daily unlock limit, not the book or position checks.
        return isRuleMatchedCurBook(77L)
                && checkPositionLimitValid(77L)
                && (!isAdvExpired(77L) || forceAdUnlock);
    }

    @Override
    public boolean isDataLoaded() {
        // Position 78; the log prints "0" as the book id when no mark is set.
        boolean result = isRuleMatchedCurBook(78L);
        Log.d(TAG, "isShowWelfareDialogInBook mark is " + (currentMark == null ? "0" : currentMark.getBookId()) + ",result is " + result);
        return result;
    }

    /**
     * 按登录用户名最后一位或uid白名单判断配置是否对当前用户生效
     */
    public final boolean parseUserRuleConfig(String configKey, boolean defResult) {
        // The config JSON holds enable, userRule and an optional uid array. A missing or disabled
        // config, an empty rule, or no login name returns defResult. Missing enable or userRule
        // keys throw and also fall back to defResult.
        try {
            String userJsonStr = ConfigManager.getInstance().getString(configKey, "");
            if (TextUtils.isEmpty(userJsonStr)) {
                return defResult;
            }
            JSONObject rootJson = new JSONObject(userJsonStr);
            boolean enable = rootJson.getBoolean("enable");
            String userRule = rootJson.getString("userRule");
            String loginUser = CommonUtility.getLoginUserName();
            if (!enable || TextUtils.isEmpty(userRule) || TextUtils.isEmpty(loginUser)) {
                return defResult;
            }
            JSONArray uids = rootJson.optJSONArray("uid");
            List<String> whiteListNames = new ArrayList<>();
            String currentUserQqId = AccountUtils.getLoginUIN();
            if (uids != null) {
                for (int i = 0; i < uids.length(); i++) {
                    String name = uids.optString(i);
                    whiteListNames.add(name);
                }
            }
            boolean hasQQPermission = false;
            // A listed login UIN grants the config even when the last-character rule does not
            // match.
            if (!TextUtils.isEmpty(currentUserQqId) && !whiteListNames.isEmpty() && whiteListNames.contains(currentUserQqId)) {
                hasQQPermission = true;
            }
            //取登录的最后一位
            String endChar = loginUser.substring(loginUser.length() - 1);
            return userRule.contains(endChar) || hasQQPermission;
        } catch (Exception ex) {
            Log.printErrStackTrace(TAG, ex, null, null);
            return defResult;
        }
    }

    @Override
    public boolean isAdvSuppressed(long adPosition) {
        // Any non-zero clickAreaLegalLevel gives true, while a missing rule gives false.
        AdBusinessRule rule = businessRules.get(adPosition);
        if (rule == null) {
            return false;
        }
        return rule.getClickAreaLegalLevel() != 0;
    }

    /**
     * 是否支持长时间关闭广告
     */
    @Override
    public boolean isAdvTimeout(long adPosition) {
        // True only when the rule and mark exist, the close-long-time book types are non-empty and
        // match the current book, and the close time is positive. isAdvClosed checks this before
        // it compares deadlines.
        AdBusinessRule rule = businessRules.get(adPosition);
        if ((rule == null) || (currentMark == null)) {
            Log.d(TAG, "isSupportCloseLongTime: rule  " + rule + ", mark" + currentMark);
            return false;
        }
        if ((rule.getAdCloseLongTimeBookTypes() == null) || (rule.getAdCloseLongTimeBookTypes().length <= 0)) {
            Log.d(TAG, "isSupportCloseLongTime BookAdTypeArray=" + rule.getAdCloseLongTimeBookTypes() + ",mark=" + currentMark);
            return false;
        }
        boolean isSupportBookType = isBookTypeMatch(currentMark, rule.getAdCloseLongTimeBookTypes());
        Log.d(TAG, "isSupportCloseLongTime: isSupportBookType  " + isSupportBookType + ", time " + rule.getAdCloseLongTime());
        return isSupportBookType && (rule.getAdCloseLongTime() > 0);
    }

    @Override
    public boolean isDisplayAllowed() {
        // Read straight from the per-user rule config, so it defaults to false.
        return getBoolConfig("key_disable_user_cache_show_ad_ixlefen");
    }

    /**
     * 是否支持大面积点击关闭
     */
    @Override
    public boolean isAdvRecorded(long adPosition) {
        // Needs a rule, a mark, non-empty big-click book types that match the current book, and
        // supportBigClickClose equal to 1.
        AdBusinessRule rule = businessRules.get(adPosition);
        if ((rule == null) || (currentMark == null)) {
            Log.d(TAG, "isSupportBigClickClose: rule  " + rule + ", mark" + currentMark);
            return false;
        }
        if ((rule.getBigClickCloseBookTypes() == null) || (rule.getBigClickCloseBookTypes().length <= 0)) {
            Log.d(TAG, "isSupportBigClickClose BookAdTypeArray=" + rule.getBigClickCloseBookTypes() + ",mark=" + currentMark);
            return false;
        }
        boolean isSupportBookType = isBookTypeMatch(currentMark, rule.getBigClickCloseBookTypes());
        Log.d(TAG, "isSupportBigClickClose: isSupportBookType  " + isSupportBookType + ", supportBigClose  " + rule.getSupportBigClickClose());
        return isSupportBookType && (rule.getSupportBigClickClose() == 1);
    }

    /**
     * 广告解锁章节
     */
    @Override
    public void showAdv(AdvParams advParams, AdLogicCallback<String> callback) {
        // On the special channel the chapter id to unlock comes from expireTime instead of
        // showCount. height is sent as the number of chapters to unlock. showTime is sent as well
        // and later compared with firstChapterUuid; it is logged as the book id.
        long unlockCid = advParams.getShowCount();
        if (ChannelChecker.isSpecialChannel()) {
            unlockCid = advParams.getExpireTime();
        }
        int unlockCids = advParams.getHeight();
        Log.d(TAG, "doUnlockChapter chapterUUid=" + unlockCid + ",unlockChapterCount=" + unlockCids);
        AdUnlockChapterTask task = new AdUnlockChapterTask(unlockCids,
                advParams.getShowTime(), unlockCid,
                advParams.getDuration(), advParams.getPriority(), new NetTaskListener() {
            // Sends one stat event for unlock types 1, 2, 3 and 5, each with its own event code
            // and extras; any other type sends nothing. Type 5 first adds the unlock count and the
            // "_"-joined ids to the SDK's param map.
            public final void reportUnlock(AdvParams advParams, List<Integer> list) {
                HashMap<String, String> dataMap = AdManager.getInstance().getAdParams(advParams.getAdvId());
                switch (advParams.getType()) {
                    case 2:
                        new StatEventBuilder.Builder("reading").addParams(dataMap)
                                .setBlockId("bid")
                                .setBookId(getTargetUrl())
                                .setEventCode("APPbonus")
                                .setExtra1(String.valueOf(advParams.getPosition()))
                                .setExtra2(String.valueOf(advParams.getWidth())).setCount(String.valueOf(list.size()))
                                .setIds(IntListUtils.joinIntegers(list, null)).build().send();
                        break;
                    case 1:
                        new StatEventBuilder.Builder("reading").addParams(dataMap)
                                .setBlockId("bid")
                                .setBookId(getTargetUrl())
                                .setEventCode("videoBonus")
                                .setCount(String.valueOf(list.size()))
                                .setExtra1("1")
                                .setIds(IntListUtils.joinIntegers(list, null)).build().send();
                        break;
                    case 3:
                        new StatEventBuilder.Builder("reading").addParams(dataMap)
                                .setBlockId("bid")
                                .setBookId(getTargetUrl())
                                .setEventCode("videoBonus")
                                .setExtra1("2")
                                .setCount(String.valueOf(list.size()))
                                .setIds(IntListUtils.joinIntegers(list, null))
                                .build().send();
                        break;
                    case 5:
                        dataMap.put("unlock_num", String.valueOf(list.size()));
                        dataMap.put("unlock_id", IntListUtils.joinIntegers(list, "_"));
                        new StatEventBuilder.Builder("reading").addParams(dataMap)
                                .setBlockId("unlock")
                                .setBookId(getTargetUrl())
                                .setEventCode("videosuccess")
                                .setCount(String.valueOf(advParams.getShowCount()))
                                .build().send();
                        break;
                }
            }

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, String s, long l) {
                try {
                    // An empty body is reported as an error without attempting to parse it.
                    if (TextUtils.isEmpty(s)) {
                        callback.onAdLogicError(-1, new Exception("response string is null"));
                        return;
                    }
                    Log.d(TAG, " doUnlockChapter success " + s);
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.optInt("code");
                    if (code == 0) {
                        // When isLoaded holds, the daily counter restarts at 1 unless the last
                        // unlock was earlier today. For example, a last unlock yesterday with a
                        // count of 4 gives 1, while one earlier today gives 5. The time is stored
                        // together with the count so the next check sees today.
                        if (advParams.isLoaded()) {
                            //更新当天广告解锁次数
                            long lastTime =
                                    AdLogicSetting.getChapterUnlockLastTime(advParams.getAdvId());
                            int count = 1;
                            if (lastTime > 0 && DateUtils2.isSameDayAsNow(lastTime)) {
                                count =
                                        AdLogicSetting.getChapterUnlockCount(advParams.getAdvId()) + 1;
                            }
                            AdLogicSetting.setChapterUnlockLastTime(advParams.getAdvId(),
                                    System.currentTimeMillis());
                            AdLogicSetting.setChapterUnlockCount(advParams.getAdvId(), count);
                        }
                        // The in-memory list is updated only when the response belongs to the
                        // tracked book. Type 5 unlocks are reported but not added to the list.
                        if (firstChapterUuid == advParams.getShowTime()) {
                            if (unlockedChapterIds == null) {
                                unlockedChapterIds = new CopyOnWriteArrayList<>();
                            }
                            try {
                                String unlockCidsStr = jsonObject.optString("unlockCids");
                                List<Integer> list = IntListUtils.splitIntegers(unlockCidsStr);
                                if (list != null && !list.isEmpty()) {
                                    int type = advParams.getType();
                                    if (type != 5) {
                                        unlockedChapterIds.addAll(list);
                                    }
                                    reportUnlock(advParams, list);
                                    Log.i(TAG, "doUnlockChapter bookId= %s,  广告成功解锁的章节 %s", advParams.getShowTime(), list);
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "get unlockCids fail " + e);
                            }
                        }
                        // Reports success for any code 0 response, even when the id list was
                        // missing or could not be parsed.
                        callback.onAdLogicSuccess(s);
                    } else {
                        String message = jsonObject.optString("message");
                        Log.d(TAG, " doUnlockChapter fail " + message);
                        callback.onAdLogicError(-1, new Exception(message));
                    }
                } catch (Exception e) {
                    callback.onAdLogicError(-1, e);
                    Log.printErrStackTrace(TAG, e, null, null);
                }
            }

            @Override
            public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception e) {
                callback.onAdLogicError(-1, e);
            }

        });
        TaskScheduler.getInstance().submit(task);
    }

    @Override
    public boolean isSupportDirectCloseAd(long adPosition) {
        AdBusinessRule rule = businessRules.get(adPosition);
        if (rule == null) {
            Log.d(TAG, "isSupportDirectCloseAd : rule  is null");
            return false;
        } else {
            return rule.getSupportDirectCloseAd() == 1;
        }
    }

    public final boolean isShowAdNoticeWithCurBook(int[] adNoticeBookTypeArray, long adPosition) {
        // Checks run in order: a local book (type 1) with no network, a hardcover book, an invalid
        // position limit, the global shield, and finally the book-type match. A null type array or
        // no mark gives false.
        if (adNoticeBookTypeArray != null && currentMark != null) {
            Log.i("tryShowAdNotice", "isShowAdNoticeWithCurBook1 adposition " + ("types" + Arrays.toString(adNoticeBookTypeArray)));
            Log.i("tryShowAdNotice", "isShowAdNoticeWithCurBook2 " + AdLogicSetting.getShowAllAdv() + "\n shield book " + AdLogicSetting.getShieldAllAdv() + "\n" + ("book mark type=" + currentMark.getType() + ",encord = " + currentMark.getEncoding()));
            if (currentMark.getType() == 1 && !NetworkStatusUtils.isAnyConnected()) {
                Log.i("tryShowAdNotice", "network is not available! local book ad notice not show !");
                return false;
            } else if (currentMark.isHardCoverBook()) {
                Log.i("tryShowAdNotice", "isShowAdNoticeWithCurBook4 mark.isHardCoverBook()");
                return false;
            } else if (!checkPositionLimitValid(adPosition)) {
                Log.i("tryShowAdNotice", "checkLimitValid false");
                return false;
            } else if (AdLogicSetting.getShieldAllAdv()) {
                return false;
            } else {
                boolean result = isBookTypeMatch(currentMark, adNoticeBookTypeArray);
                Log.i("tryShowAdNotice", "isShowAdNoticeWithCurBook1 curBook isShow " + result);
                return result;
            }
        } else {
            Log.i("tryShowAdNotice", "isShowAdNoticeWithCurBook3 adNoticeBookTypeArray == null || mark == null");
            return false;
        }
    }

    /**
     * 结束免广告，返回是否真正结束
     */
    @Override
    public boolean isRequestPending() {
        // Type and banked client time are read before resetFreeAdState wipes them. If a server
        // period ends while client time is banked, a fresh client period is started with that time
        // and false is returned. For example, type 2 with 300000 ms banked starts a 300000 ms
        // client period. In every other case the period is simply cleared and true is returned.
        int endFreeAdType = AdLogicSetting.getFreeAdType();
        Log.i(TAG, "endFreeAd endFreeAdType=" + endFreeAdType);

        long remainAdTime = AdLogicSetting.getClientRemainAdTime();
        resetFreeAdState();
        if (endFreeAdType == 2 && remainAdTime > 0) {
            //继续剩余的客户端免广告时间
            updateAdvState(remainAdTime, 1);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void requestChannelAdv(boolean isOpen, final AdConfigLoadCallback callback) {
        // The flag is set before either path runs, so listeners added from here on are queued. A
        // cache hit reloads the rules from the local store with no network check. On failure the
        // cached user is cleared and the queued listeners run with the rules unchanged.
        isRequestingAdConfig = true;
        if (isExternalAdvCacheValid()) {
            requestExternalAdvData(callback);
            return;
        }
        Log.i(TAG, "requestExternalAdvData from net , adConfigRequestCacheTime " + AdConfigStore.getRequestCacheTime());
        AdManager.getInstance().checkReady(isOpen, new AdSuccessListener() {
            @Override
            public void onFail(String msg) {
                clearAdConfigCacheStatic(AdvLogicManager.this);
                setRequestingAdConfig(AdvLogicManager.this, false);
                runAdListeners();
            }

            @Override
            public void onSuccess() {
                loadAdConfigInternal(AdvLogicManager.this, callback);
            }
        });
    }

    public final boolean isBookTypeMatch(Mark mark, int[] bookTypes) {
        // The special channel matches every position, whatever the configured types are.
        if (ChannelChecker.isSpecialChannel()) {
            return true;
        }
        // Types come from CalteVoTypeProxy when it knows the book. Otherwise they are derived from
        // local state: 1 for an ad book, 3 when singleBookFlag is set, and 2 for discount 0. A
        // local (type 1) file whose extension contains "txt" gets 4. Other books get 5 only when
        // nothing else applies.
        List<Integer> arr = CalteVoTypeProxy.getInstance().getAdTypes(mark.getBookId());
        if (arr == null) {
            arr = new ArrayList<>();
            if (isEnabled()) {
                arr.add(1);
            }
            if (isBookTypeThreeChecked()) {
                arr.add(3);
            }
            if (mark.getDiscount() == 0) {
                arr.add(2);
            }
            if (mark.getType() == 1) {
                // The extension is taken from the last dot, inclusive. "a.txt" gives ".txt", which
                // contains "txt"; a name with no dot gives "". A type-1 book without txt and with
                // no other types ends with an empty list and matches nothing.
                String name = mark.getBookName();
                int pos = name.lastIndexOf(".");
                String prex = "";
                if (pos != -1) {
                    prex = name.substring(pos);
                }
                if (prex.contains("txt")) {
                    arr.add(4);
                }
            } else if (arr.isEmpty()) {
                arr.add(5);
            }
        }
        Log.i(TAG, "isSupportBookType bookTypes " + arr + ", amisConfigBookType " + formatIntArray(bookTypes));
        // Any overlap between the derived types and the configured types is a match. bookTypes
        // must not be null; the callers shown here check for that first.
        for (int i = 0; i < arr.size(); i++) {
            int type = arr.get(i);
            for (int j = 0; j < bookTypes.length; j++) {
                if (type == bookTypes[j]) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 长时间关闭广告的时长,ms
     */
    @Override
    public long getAdvLastTime(long adPosition) {
        // The rule stores minutes, converted here to ms; for example, 30 gives 1800000. A missing
        // rule gives 0.
        AdBusinessRule rule = businessRules.get(adPosition);
        if (rule == null) {
            Log.d(TAG, "getAdCloseLongTime: rule  is null");
            return 0;
        }
        return rule.getAdCloseLongTime() * 60L * 1000L;
    }

    @Override
    public void saveShowState(long advId, int x, Boolean show) {
        // Uses the same key format that canShowAt reads; a null show value is stored as given.
        unlockFlagCache.put("" + advId + x, show);
    }

    @Override
    public void queryAdvUrl(long adId, final AdLogicCallback<String> callback) {
        // Passes the raw response string to the caller; errors are reported with code -1.
        GetAdvRewardTask task = new GetAdvRewardTask(adId, new NetTaskListener() {
            @Override
            public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception e) {
                callback.onAdLogicError(-1, e);
            }

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, String s, long l) {
                callback.onAdLogicSuccess(s);
            }
        });
        TaskScheduler.getInstance().submit(task);
    }

    @Override
    public void setAudioBookId(long id) {
        Log.d(TAG, "AudioBookId old=" + audioBookId + ",new=" + id);
        // Used by fillReportParams as the book id for audio positions.
        audioBookId = id;
    }

    public final boolean isLocalTxtBook() {
        // Needs a mark, a book path ending exactly in ".txt" (case-sensitive), an existing file,
        // and mark type 2; getBookPath must not be null.
        if (currentMark == null) {
            return false;
        }
        File bookFile = new File(currentMark.getBookPath());
        return bookFile.exists() && currentMark.getBookPath().endsWith(".txt") && currentMark.getType() == 2;
    }

    @Override
    public void setMaxRetry(int id) {
        // Stores the audio chapter id that fillReportParams reports for audio positions.
        Log.d(TAG, "AudioChapterId old=" + audioChapterId + ",new=" + id);
        audioChapterId = id;
    }

    public final void requestExternalAdvData(final AdConfigLoadCallback callback) {
        // Schedules the delayed clearing of the cached user, then reloads both rule maps on a
        // short task. callback.onSuccess fires right after the task is submitted, before the rules
        // are reloaded. Only the FinishListeners are guaranteed to run after the new rules are in
        // place.
        clearAdConfigCache();
        TaskScheduler.getInstance().submit(new ReaderShortTask() {
            @Override
            public void run() {
                Log.i(TAG, "requestExternalAdvData preloadAdBusinessRule ");
                preloadBusinessRuleStatic(AdvLogicManager.this);
                preloadPositionRuleStatic(AdvLogicManager.this);
                // The flag is cleared only after both maps are reloaded, so listeners queued up to
                // this point see the new rules.
                setRequestingAdConfig(AdvLogicManager.this, false);
                runAdListeners();
            }
        });
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** Runs the queued listeners on the main thread and clears the queue. */
    private void runAdListeners() {
        // Posted so that onFinish runs on the UI thread whichever thread finished the load; the
        // queue is emptied after the calls.
        MainThreadRunner.post(new MainThreadRunner.UiRunnable() {
            @Override
            public void runOnUiThread() {
                for (FinishListener item : (List<FinishListener>) getAdListeners(AdvLogicManager.this)) {
                    if (item != null) {
                        item.onFinish();
                    }
                }
                getAdListeners(AdvLogicManager.this).clear();
            }
        });
    }

    public final synchronized void preloadAdBusinessRule() {
        // synchronized so two reloads, from requestExternalAdvData and clearCacheTask, do not
        // interleave. A fresh map is built first and positions that throw are skipped.
        // applyAdRules then copies settings before the live map changes, and retainAll finally
        // drops positions that no longer have a rule.
        long start = System.currentTimeMillis();
        Log.i(TAG, "preloadAdBusinessRule start ");
        ConcurrentHashMap<Long, AdBusinessRule> tempMap = new ConcurrentHashMap<>();

        for (int i = 0; i < PRELOAD_BUSINESS_POSITION_IDS.length; i++) {
            try {
                AdBusinessRule rule = AdRuleLoader.loadRuleSync(PRELOAD_BUSINESS_POSITION_IDS[i]);
                if (rule != null) {
                    tempMap.put(PRELOAD_BUSINESS_POSITION_IDS[i], rule);
                }
                Log.i(TAG, "preloadAdBusinessRule " + PRELOAD_BUSINESS_POSITION_IDS[i] + ", rule is " + rule);
            } catch (Exception e) {
                Log.printErrStackTrace(TAG, e, "preloadAdBusinessRule " + PRELOAD_BUSINESS_POSITION_IDS[i], null);
                Log.e(TAG, "preloadAdBusinessRule " + PRELOAD_BUSINESS_POSITION_IDS[i] + "," + e);
            }
        }
        applyAdRules(tempMap);
        businessRules.putAll(tempMap);
        businessRules.keySet().retainAll(tempMap.keySet());
        long end = System.currentTimeMillis();
        Log.i(TAG, "preloadAdBusinessRule end ,cost " + (end - start) + " ms");
    }

    @Override
    public long getLastRequestTime() {
        // 剩余免广告时间
        long cpuTime = SystemClock.uptimeMillis();
        long disableCpuTime = AdLogicSetting.getDisableAdUpTime();
        long curLocalTime = System.currentTimeMillis();
        long disableLocalTime = AdLogicSetting.getDisableAdLocalTime();

        // Remaining free-ad time is the smaller of the two remaining spans. For example, 40000 ms
        // left by uptime and 35000 ms by wall clock gives 35000. With the deadlines at -1 the
        // result is negative.
        return Math.min(disableCpuTime - cpuTime, disableLocalTime - curLocalTime);
    }

    @Override
    public synchronized void setCurChapterNum(int chapterNum, long bookId) {
        // Ignores the update when no mark is set (book id 0) or when the chapter belongs to
        // another book.
        long curBookId = getCurBookId();
        if (curBookId != 0 && curBookId == bookId) {
            curChapterNum = chapterNum;
        }
    }

    public final synchronized void preloadAdPositionRule() {
        // Only the first strategy of each position is parsed. An empty strategies list makes
        // get(0) throw, which is caught and logged so the other positions still load.
        // ConcurrentHashMap rejects null values, so a null parse result also ends up in the catch.
        long start = System.currentTimeMillis();
        Log.i(TAG, "preloadAdPositionRule start ");
        ConcurrentHashMap<Long, AdPositionRule> tempMap = new ConcurrentHashMap<>();

        for (int i = 0; i < PRELOAD_POSITION_IDS.length; i++) {
            long position = PRELOAD_POSITION_IDS[i];
            try {
                AdConfigDataResponse.PositionsBean positionsBean = AdDBHandler.getInstance().getPositionConfig(position);
                if (positionsBean == null) {
                    continue;
                }
                List<AdConfigDataResponse.PositionsBean.StrategiesBean> strategies = positionsBean.getStrategies();
                if (strategies == null) {
                    continue;
                }
                AdConfigDataResponse.PositionsBean.StrategiesBean strategiesBean = strategies.get(0);
                if (strategiesBean == null || TextUtils.isEmpty(strategiesBean.getRule())) {
                    continue;
                }
                AdPositionRule adPositionRule = JsonParser.parse(strategiesBean.getRule(), AdPositionRule.class);
                tempMap.put(position, adPositionRule);

                Log.i(TAG, "preloadAdPositionRule " + position + ", rule is " + adPositionRule);
            } catch (Exception e) {
                Log.printErrStackTrace(TAG, e, "preloadAdPositionRule " + position, null);
                Log.e(TAG, "preloadAdPositionRule " + position + "," + e);
            }
        }

        // Cleared and refilled, not merged, so a position that fails to load disappears from the
        // map.
        positionRules.clear();
        positionRules.putAll(tempMap);
        long end = System.currentTimeMillis();
        Log.i(TAG, "preloadAdPositionRule end ,cost " + (end - start) + " ms");
    }

    public final void resetChapterUnlockCount(long adPosition) {
        // Zeroes both count and time. Later checks treat a time of 0 or less as "no unlock
        // recorded".
        AdLogicSetting.setChapterUnlockCount(adPosition, 0);
        AdLogicSetting.setChapterUnlockLastTime(adPosition, 0);
    }

    @Override
    public void release() {
        // Clears the purchase state, chapter number, tracked book and show flags.
        // unlockedChapterIds, the mark and both rule maps are left as they are.
        if (boughtChapterIds != null) {
            boughtChapterIds.clear();
        }
        boughtChapterIds = null;
        curChapterNum = -1;

        firstChapterUuid = -1;
        unlockFlagCache.clear();//清除解锁状态
    }

    @Override
    public long getRequestAdCacheTime() {
        // 60000 ms is the default when the config is absent or unparsable; a config without
        // requestAdCacheTime yields 0.
        try {
            String config = ConfigManager.getInstance().getString("key_native_ad_request_config", "");
            if (TextUtils.isEmpty(config)) {
                return 60000L;
            }
            return new JSONObject(config).optLong("requestAdCacheTime");
        } catch (Exception e) {
            Log.printErrStackTrace(TAG, e, null, null);
            return 60000L;
        }
    }

    /**
     * 10秒后清除缓存的请求用户
     */
    public final void clearAdConfigCache() {
        // Checked again inside the task because the cached user can change during the 10 second
        // delay.
        if (!TextUtils.isEmpty(AdConfigStore.cacheUser)) {
            TaskScheduler.getInstance().submitDelayed(new ReaderShortTask() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(AdConfigStore.cacheUser)) {
                        AdConfigStore.cacheUser = "";
                    }
                }
            }, 10 * 1000);
        }
    }

    @Override
    public void clearRecords() {
        // Fetches how many app ads have been obtained and when the last one was taken.
        ObtainAppAdvRecordNum obtainNumTask = new ObtainAppAdvRecordNum(new NetTaskListener() {
            @Override
            public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception e) {
                Log.e(TAG, "onConnectionError " + e.getMessage());
                e.printStackTrace();
            }

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, String s, long l) {
                try {
                    JSONObject jSONObject = new JSONObject(s);
                    int code = jSONObject.optInt("code");
                    String msg = jSONObject.optString("message");
                    Log.d(TAG, "onConnectionRecieveData code = " + code);
                    if (code == 0) {
                        if (jSONObject.has("body")) {
                            JSONObject body = jSONObject.optJSONObject("body");
                            int num = body.optInt("num");
                            long lastGeTTime = body.optLong("lastGeTTime");
                            ReaderConfig.setAdvObtainNum(num);
                            // lastGeTTime is a millisecond timestamp stored as a yyyy.MM.dd date
                            // string in the default locale and time zone.
                            ReaderConfig.setAdvObtainTime(new SimpleDateFormat("yyyy.MM.dd").format(new Date(lastGeTTime)));
                        }
                    } else {
                        Log.e(TAG, "onConnectionRecieveData code=" + code + " msg = " + msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        TaskScheduler.getInstance().submit(obtainNumTask);
    }

    /**
     * 重置所有免广告状态
     */
    public final void resetFreeAdState() {
        // Returns to the no-free-ad state: type -1, all ads shown, both deadlines at -1, and no
        // banked client time.
        AdLogicSetting.setFreeAdType(-1);
        AdLogicSetting.setShowAllAdv(true);
        AdLogicSetting.setDisableAdUpTime(-1);
        AdLogicSetting.setDisableAdLocalTime(-1);
        //客户端的剩余时间要重置
        AdLogicSetting.setClientRemainAdTime(0);
    }

    /**
     * 将业务规则中的配置同步到本地设置
     */
    public final void applyAdRules(Map<Long, AdBusinessRule> tempMap) {
        // Copies selected rule fields into AdLogicSetting for code that reads settings rather than
        // rules. Positions absent from the map leave their earlier settings untouched. Seconds
        // become ms (×1000), and download-all free time goes from hours to ms; for example, 2
        // gives 7200000. The fallbacks are 30000 ms for not-show time and 24 hours for
        // download-all.
        AdBusinessRule adBusinessRule = tempMap.get(12L);
        if (adBusinessRule != null) {
            AdLogicSetting.setPageLocation(adBusinessRule.getChapterPage());
            AdLogicSetting.setParagraphLocation(adBusinessRule.getChapterPageParagraph());
        }
        AdBusinessRule payInfoAdBusinessRule = tempMap.get(27L);
        if (payInfoAdBusinessRule != null) {
            AdLogicSetting.setPayInfoViewChapterNum(payInfoAdBusinessRule.getChapterCount());
        }
        AdBusinessRule downloadApkAdBusinessRule = tempMap.get(77L);
        if (downloadApkAdBusinessRule != null) {
            AdLogicSetting.setDownloadApkUnlockChapterNum(downloadApkAdBusinessRule.getChapterCount());
        }
        AdBusinessRule downloadVideoAdBusinessRule = tempMap.get(79L);
        if (downloadVideoAdBusinessRule != null) {
            AdLogicSetting.setDownloadBottomVideoChapterNum(downloadVideoAdBusinessRule.getChapterCount());
        }
        AdBusinessRule chapterInsertPage = tempMap.get(61L);
        if (chapterInsertPage != null) {
            AdLogicSetting.setInsertPageSpan(chapterInsertPage.getIntervalPage());
            AdLogicSetting.setAdStartChapter61(chapterInsertPage.getAdStartChapter());
            AdLogicSetting.setReadInsertAdPlatform(chapterInsertPage.getAdPlatform());
            AdLogicSetting.setInsertPageMode(chapterInsertPage.getIntervalPageModel());
            AdLogicSetting.setInsertPageRandomMin(chapterInsertPage.getRandomIntervalPageMin());
            AdLogicSetting.setInsertPageRandomMax(chapterInsertPage.getRandomIntervalPageMax());
            AdLogicSetting.setReadStartChapter(chapterInsertPage.getAdReadStartChapter());
        }
        AdBusinessRule chapterEndAd = tempMap.get(84L);
        if (chapterEndAd != null) {
            AdLogicSetting.setAdStartChapter84(chapterEndAd.getAdStartChapter());
            AdLogicSetting.setChapterEndAdIntervalChapter(chapterEndAd.getIntervalChapter());
        }
        AdBusinessRule h_chapter_insert = tempMap.get(59L);
        if (h_chapter_insert != null) {
            AdLogicSetting.setAdStartChapter59(h_chapter_insert.getAdStartChapter());
        }

        AdBusinessRule welfareDialogAd = tempMap.get(78L);
        if (welfareDialogAd != null) {
            AdLogicSetting.setWelfareDialogIntervalChapter(welfareDialogAd.getIntervalChapter());
            AdLogicSetting.setWelfareDialogCountDownTime(welfareDialogAd.getAdCountDownTime() * 1000L);
            AdLogicSetting.setWelfareSingleAppFreeAdTime(welfareDialogAd.getDisableAdTime() * 1000L);
            AdLogicSetting.setWelfareDialogRequestMaxCount(welfareDialogAd.getOneDayRequestCount());
            if (welfareDialogAd.getDialogAdNotShowTime() > 0) {
                AdLogicSetting.setWelfareDialogNotShowTime(welfareDialogAd.getDialogAdNotShowTime() * 1000L);
            } else {
                AdLogicSetting.setWelfareDialogNotShowTime(30000L);
            }
            if (welfareDialogAd.getDownloadAllFreeAdTime() > 0) {
                AdLogicSetting.setWelfareDownloadAllAppFreeAdTime(welfareDialogAd.getDownloadAllFreeAdTime() * 60L * 60L * 1000L);
            } else {
                AdLogicSetting.setWelfareDownloadAllAppFreeAdTime(24 * 60 * 60 * 1000L);
            }
        }
        AdBusinessRule shortInsertPage = tempMap.get(88L);
        if (shortInsertPage != null) {
            AdLogicSetting.setInsertShortVideoPageSpan(shortInsertPage.getIntervalPage());
        }
        AdBusinessRule extraVideoDialog = tempMap.get(85L);
        if (extraVideoDialog != null) {
            AdLogicSetting.setExtraVideoChapterUnlockCount(extraVideoDialog.getChapterCount());
        }
    }

    @Override
    public Object getAdvObject(long adPosition) {
        // Returns the cached business rule or null, typed as Object.
        Object rule = businessRules.get(adPosition);
        Log.i(TAG, "get preloadAdBusinessRule " + adPosition + ", rule is " + rule);
        return rule;
    }

    @Override
    public void setMark(Mark mark) {
        this.currentMark = mark;
        Log.d(TAG, "set mark bookdId = " + (mark == null ? "0" : mark.getBookId()));
    }

    public final void addFreeAdTime(long freeAdTime) {
        // Banks client free-ad time to be resumed by isRequestPending; a non-positive amount is
        // ignored.
        if (freeAdTime > 0) {
            long remainAdTime = AdLogicSetting.getClientRemainAdTime();
            AdLogicSetting.setClientRemainAdTime(remainAdTime + freeAdTime);
        }
    }

    @Override
    public Object getAdvExtra(long adPosition) {
        // Returns the cached position rule or null; only key 91 is ever loaded.
        Object rule = positionRules.get(adPosition);
        Log.i(TAG, "get getPreloadAdPositionRule " + adPosition + ", rule is " + rule);
        return rule;
    }

    public void sendVideoAdvPlayTimes(long adId, int times, final AdLogicCallback<String> callback) {
        // Reports the given play count as-is; errors use code -1.
        SendVideoAdvPlayTimesTask task = new SendVideoAdvPlayTimesTask(adId, times, new NetTaskListener() {
            @Override
            public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception e) {
                callback.onAdLogicError(-1, e);
            }

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, String s, long l) {
                callback.onAdLogicSuccess(s);
            }
        });
        TaskScheduler.getInstance().submit(task);
    }

    @Override
    public String getAdvTitle(long adPosition) {
        // Formats limit minus today's count into a string resource. There is no same-day check
        // here, so a count from an earlier day that has not been reset yet is used, and the result
        // can be negative.
        AdBusinessRule rule = businessRules.get(adPosition);
        if (rule == null) {
            Log.d(TAG, "getRemainChapterUnlockCount rule is null ");
            return "";
        }
        int count = rule.getEveryDayChapterUnlockLimit();
        int usedCount = AdLogicSetting.getChapterUnlockCount(adPosition);
        int remainCount = count - usedCount;
        try {
            String text = BaseApplication.getInstance().getString(R.string.chapter_unlock_remain_count);
            return String.format(text, remainCount);
        } catch (Exception e) {
            Log.printErrStackTrace(e, null, null);
            return "";
        }

    }

    public final void updateFreeAdTime(long freeAdTime) {
        Log.d("free_ad", "updateFreeAdTime freeTime=" + freeAdTime);

        // Expired deadlines are reset first, so a new period starts from now, while a running one
        // is extended. For example, an uptime deadline of 100000 at uptime 60000 plus 30000 gives
        // 130000; an expired one gives now + 30000. Both deadlines move by the same amount.
        long cpuTime = SystemClock.uptimeMillis();
        long disableCpuTime = AdLogicSetting.getDisableAdUpTime();
        long curLocalTime = System.currentTimeMillis();
        long disableLocalTime = AdLogicSetting.getDisableAdLocalTime();

        //禁用广告时间已过则重置
        if ((disableCpuTime > 0) && (disableLocalTime > 0)
                && (cpuTime >= disableCpuTime
                || curLocalTime >= disableLocalTime)) {
            disableCpuTime = -1;
            disableLocalTime = -1;
            AdLogicSetting.setDisableAdUpTime(-1);
            AdLogicSetting.setDisableAdLocalTime(-1);
        }
        if ((disableCpuTime > 0) && (disableLocalTime > 0)) {//已经处于禁广告状态
            disableCpuTime += freeAdTime;
            disableLocalTime += freeAdTime;
            AdLogicSetting.setDisableAdUpTime(disableCpuTime);
            AdLogicSetting.setDisableAdLocalTime(disableLocalTime);
        } else {//尚未处于禁广告状态
            AdLogicSetting.setDisableAdUpTime(cpuTime + freeAdTime);
            AdLogicSetting.setDisableAdLocalTime(curLocalTime + freeAdTime);
        }
    }

    @Override
    public int getAdvState(long adPosition) {
        // -1 when the position has no rule; otherwise the rule's area trigger probability.
        AdBusinessRule rule = businessRules.get(adPosition);
        if (rule == null) {
            return -1;
        }
        return rule.getAreaTriggerProbability();
    }

    @Override
    public boolean isNetworkAvailable() {
        // True when the saved bookmark types include 4.
        List<Integer> bt = BookmarkPrefs.getTypes();
        boolean result = false;
        if (bt != null && bt.contains(4)) {
            result = true;
        }
        return result;
    }

    /**
     * 开始免广告，freeAdType：1客户端，2服务端
     */
    @Override
    public void updateAdvState(long freeTime, int freeAdType) {
        // A non-positive duration or a type other than 1 or 2 changes nothing and sends no
        // broadcast.
        if (freeTime <= 0) {
            return;
        }
        if (!isValidFreeAdType(freeAdType)) {
            return;
        }
        int curFreeAdType = AdLogicSetting.getFreeAdType();
        Log.d("free_ad", "startFreeAd freeTime=" + freeTime + ",newFreeAdType=" + freeAdType + ",currentFreeAdType=" + curFreeAdType);
        boolean hasPopAdv = hasPopupAdv();

        // A server period banks whatever is left of a running client period, then replaces the
        // deadlines with the server time. For example, 50000 ms left on a client period with
        // 120000 ms granted by the server banks 50000 and sets the deadlines to now + 120000.
        if (freeAdType == 2) {
            if (hasPopAdv && curFreeAdType == 1) {
                addFreeAdTime(getLastRequestTime());
            }
            AdLogicSetting.setDisableAdUpTime(-1);
            AdLogicSetting.setDisableAdLocalTime(-1);
            updateFreeAdTime(freeTime);
            AdLogicSetting.setFreeAdType(2);
        } else if (freeAdType == 1) {
            if (hasPopAdv && curFreeAdType == 2) {
                //服务端免广告期间，客户端时间累计到剩余时间
                addFreeAdTime(freeTime);
            } else {
                updateFreeAdTime(freeTime);
                AdLogicSetting.setFreeAdType(1);
            }
        }
        // Every accepted call turns off showAllAdv and broadcasts the start of a free-ad period,
        // including calls that only banked time.
        AdLogicSetting.setShowAllAdv(false);
        LocalBroadcastManager.getInstance(BaseApplication.getInstance()).sendBroadcast(new Intent("com.qq.reader.adv.startFreeAd"));
    }

    /**
     * These static helpers let the anonymous classes reach fields and methods through an explicit
     * instance; they read or write the same members with no added logic.
     */
    public static List getAdListeners(AdvLogicManager advLogicManager) {
        return advLogicManager.adListeners;
    }

    public static long getFirstChapterUuid(AdvLogicManager advLogicManager) {
        return advLogicManager.firstChapterUuid;
    }

    public static List getUnlockedChapterIds(AdvLogicManager advLogicManager) {
        return advLogicManager.unlockedChapterIds;
    }

    public static List getBoughtChapterIds(AdvLogicManager advLogicManager) {
        return advLogicManager.boughtChapterIds;
    }

    public static void setChapterBuyChecked(AdvLogicManager advLogicManager, boolean chapterBuyChecked) {
        advLogicManager.chapterBuyChecked = chapterBuyChecked;
    }

    public static void setRequestingAdConfig(AdvLogicManager advLogicManager, boolean isRequestingAdConfig) {
        advLogicManager.isRequestingAdConfig = isRequestingAdConfig;
    }

    public static void setUnlockedChapterIds(AdvLogicManager advLogicManager, List unlockedChapterIds) {
        advLogicManager.unlockedChapterIds = unlockedChapterIds;
    }

    public static void setBoughtChapterIds(AdvLogicManager advLogicManager, List boughtChapterIds) {
        advLogicManager.boughtChapterIds = boughtChapterIds;
    }

    public static void loadAdConfigInternal(AdvLogicManager advLogicManager, AdConfigLoadCallback callback) {
        advLogicManager.requestExternalAdvData(callback);
    }

    public static void preloadBusinessRuleStatic(AdvLogicManager advLogicManager) {
        advLogicManager.preloadAdBusinessRule();
    }

    public static void preloadPositionRuleStatic(AdvLogicManager advLogicManager) {
        advLogicManager.preloadAdPositionRule();
    }

    public static void clearAdConfigCacheStatic(AdvLogicManager advLogicManager) {
        advLogicManager.clearAdConfigCache();
    }

    @Override
    public void removeAdv(long adPosition) {
        // The position argument is passed to checkPayedChapters as the package number.
        checkPayedChapters(adPosition);
    }

    /**
     * 先查询视频广告播放次数，再上报加一后的次数
     */
    @Override
    public void addVideoAdvPlayTimes(long adId, final AdLogicCallback<String> callback) {
        // Reads the current play count and then sends count + 1; a missing num reads as 0, so 1 is
        // sent. Response codes 0 and -1 both count as success. Success is reported with a null
        // result and parse failures with code -1.
        getVideoAdvPlayTimes(adId, new AdLogicCallback<String>() {
            @Override
            public void onAdLogicSuccess(String s) {
                try {
                    int num = new JSONObject(s).optInt("num");
                    AdvLogicManager.this.sendVideoAdvPlayTimes(adId, num + 1, new AdLogicCallback<String>() {
                        @Override
                        public void onAdLogicSuccess(String result) {
                            try {
                                int code = new JSONObject(result).optInt("code");
                                if (code != 0 && code != -1) {
                                    callback.onAdLogicError(-1, null);
                                } else {
                                    callback.onAdLogicSuccess(null);
                                }
                            } catch (JSONException e) {
                                callback.onAdLogicError(-1, null);
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAdLogicError(int code, Exception e) {
                            callback.onAdLogicError(code, e);
                        }
                    });
                } catch (JSONException e) {
                    callback.onAdLogicError(-1, e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdLogicError(int code, Exception e) {
                callback.onAdLogicError(-1, e);
            }
        });
    }

    @Override
    public boolean isEnabled() {
        // A stored flag for the current book; isBookTypeMatch adds type 1 when it is set.
        return AdLogicSetting.getCurIsCalteVo();
    }

    @Override
    public boolean isSplashShowing() {
        // Shared gate for several positions: true when the current chapter is bought or
        // ad-unlocked, or the book is a local .txt file.
        return isAdvClicked(-1000);
    }

    @Override
    public boolean isSupportOS9Web() {
        // Mirrors the app-coin task flag loaded by loadAppConfigFlags.
        return isAppCoinTaskEnabled;
    }

    @Override
    public boolean isFirstLaunch() {
        // True when the current mark has type 1, the type that isShowAdNoticeWithCurBook and
        // isOffline treat as a local book.
        if (currentMark == null) {
            return false;
        }
        return currentMark.getType() == 1;
    }

    public final long getCurBookId() {
        // 0 when no mark is set, which setCurChapterNum treats as "no book".
        return (currentMark == null) ? 0 : currentMark.getBookId();
    }

    public boolean isBookTypeThreeChecked() {
        // Read by isBookTypeMatch to add book type 3.
        return singleBookFlag;
    }

    @Override
    public boolean isLoading() {
        // Runs the bottom-ad check for the current chapter.
        return isAdvLocked(-1000);
    }

    public final boolean isInSpecialPositionList(long pos) {
        boolean flag = false;
        // Audio position ids; a match makes fillReportParams use the audio chapter and book.
        for (long idx : AdStyleTypeIds.audioPositionIds) {
            if (idx == pos) {
                return true;
            }
        }
        return flag;
    }

    @Override
    public void addReportParams(long posId, Map<String, String> map) {
        fillReportParams(posId, map);
    }

    @Override
    public boolean isAdvBlocked(long pos) {
        boolean flag = false;
        // Linear scan of the blocked position ids.
        for (long idx : AdStyleTypeIds.blockedPositionIds) {
            if (idx == pos) {
                return true;
            }
        }
        return flag;
    }

    public final boolean isValidFreeAdType(int freeAdType) {
        // Free-ad types: 1 is client and 2 is server, as used by updateAdvState and
        // isRequestPending.
        return freeAdType == 2 || freeAdType == 1;
    }

    public final boolean isLocalAdMode() {
        return localAdMode == 1;
    }

    @Override
    public boolean isShowing() {
        // True when either position 27 or position 77 qualifies.
        return isDownloading() || isUpdating();
    }

    @Override
    public void clearCacheTask() {
        // Reloads only the business rules. Position rules, isRequestingAdConfig and the queued
        // listeners are left untouched.
        TaskScheduler.getInstance().submit(new ReaderShortTask() {
            @Override
            public void run() {
                Log.i(TAG, "checkPreloadAdConfig preloadAdBusinessRule ");
                preloadBusinessRuleStatic(AdvLogicManager.this);
            }
        });
    }

    public final boolean isAdBlockedByConfig() {
        // Teenager mode or a device sell-mode feature blocks the checks that call this.
        return isAdDisabledByConfig() || OplusFeatureUtils.hasOplusSellModeFeature();
    }

    public boolean getBoolConfig(String configKey) {
        // Per-user rule config with a default of false.
        return parseUserRuleConfig(configKey, false);
    }

    /**
     * 非当前书时返回true，否则判断章节区间内的章节数是否足够
     */
    @Override
    public boolean isChapterRangeEnough(String bookId, int startChapter, int endChapter, int minCount) {
        // bookId is compared with the current book id string, so any other book passes. For
        // example, chapters 3 to 7 make 5 chapters, so minCount 5 gives true and 6 gives false.
        if (!bookId.equals(getTargetUrl())) {
            return true;
        }
        return endChapter - startChapter + 1 >= minCount;
    }

    public final boolean isInReadPositionSet(long pos) {
        boolean flag = false;
        // Read position ids; a match makes fillReportParams use curChapterNum and the mark's book
        // id.
        for (long idx : AdStyleTypeIds.readPositionIds) {
            if (idx == pos) {
                return true;
            }
        }
        return flag;
    }

    public final boolean isInPlayletPositionSet(long pos) {
        boolean flag = false;
        // Playlet position ids; a match makes fillReportParams use the playlet fields.
        for (long idx : AdStyleTypeIds.playletPositionIds) {
            if (idx == pos) {
                return true;
            }
        }
        return flag;
    }

    public final boolean isAdDisabledByConfig() {
        // Teenager mode is the only condition checked here.
        return SettingsStore.getTeenagerMode() == 1;
    }

    @Override
    public String getTargetUrl() {
        // Returns the book id as a string, or "0" when no mark is set; report events and
        // isChapterRangeEnough use it.
        return currentMark == null ? "0" : String.valueOf(currentMark.getBookId());
    }

    @Override
    public int getCurChapterNum() {
        return curChapterNum;
    }

    @Override
    public void setSingleBookFlag(boolean flag) {
        this.singleBookFlag = flag;
    }

    @Override
    public void setPlacement(int placement) {
        // -1 is ignored, so a caller cannot reset the page type back to unset.
        if (placement != -1) {
            curPageType = placement;
        }
    }

    @Override
    public void setLocalAdMode(int mode) {
        // -2 is ignored and leaves the current mode in place.
        if (mode != -2) {
            localAdMode = mode;
        }
    }

    @Override
    public void setFrom(String from) {
        this.from = from;
    }

    @Override
    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    @Override
    public String getPlayletName() {
        return playletName;
    }

    @Override
    public void setForceAdUnlock(boolean forceAdUnlock) {
        this.forceAdUnlock = forceAdUnlock;
    }

    @Override
    public void setAdEnabled(boolean enabled) {
        // Forwards the flag to the SDK's auto-refresh setting; no state is kept here.
        AdManager.getInstance().setAutoRefresh(enabled);
    }

    @Override
    public void setPlayletName(String playletName) {
        this.playletName = playletName;
    }

    @Override
    public void setTimeLabel(String timelable) {
        this.timelable = timelable;
    }
}
