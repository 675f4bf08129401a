/*
 * Decides when to request a limited-time welfare dialog of app-download ads while reading, and
 * chooses which cached apps it lists. Page progress arrives through onProgress, which runs the
 * ordered gate in shouldShowWelfareDialog and, when every check passes, clears the cache and the
 * position-78 database rows and asks AdManager to load that position. The gate reads state set
 * elsewhere: resumeTime from markResumeTime and clearResumeTime, activity and bookId from init,
 * and the dialog window and request limits from AdLogicSetting. selectDisplayApps turns
 * cachedAppList into at most three apps, and refreshAppList also recounts how many of those are
 * opened.
 */
package com.qq.reader.module.readpage;

import android.os.SystemClock;

import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.adv.AdvLogicManager;
import com.qq.reader.common.utils.DateUtils2;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderShortTask;
import com.qq.reader.module.readpage.view.LimitTimeWelfareAppAdDialog;
import com.qq.reader.plugin.tts.TtsFacade;
import com.qq.reader.talmero.utils.AdSizeUtils;
import com.qq.reader.talmero.view.menu.ReaderMenu;
import com.tencent.mars.xlog.Log;
import com.ixlefen.adsdk.constant.AdLogicSetting;
import com.ixlefen.cooperate.adsdk.db.AdDBHandler;
import com.ixlefen.cooperate.adsdk.manager.AdManager;
import com.ixlefen.cooperate.adsdk.model.AdRequestParam;
import com.ixlefen.cooperate.adsdk.model.AppDownloadAdBean;
import com.ixlefen.cooperate.adsdk.model.AppDownloadStatus;
import com.ixlefen.cooperate.adsdk.model.JsDownloadApp;

import ads.AdGetFailListener;
import ads.AdStrategyHolder;
import app.config7.ReaderConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The resume, pause and visibility callbacks just forward this instance to PageSwitchListeners;
 * the book, page, scroll and full-screen callbacks do nothing.
 */
public class LimitTimeAppDownloadAdManager implements ReaderPageSwitcher.PageSwitchListener, AdStrategyHolder.Marker {

    public static final String TAG = "LimitTimeAppDownloadAdManager";
    /**
     * Both the most apps selectDisplayApps returns and the fewest the callback fallback accepts as
     * a success.
     */
    public static final int MIN_APP_COUNT = 3;


    public ReaderPageActivity activity;
    public String bookId;

    /**
     * Copy-on-write list shared by the request, dismiss and selection paths; requestAppList and
     * dismissAndClearCache clear it.
     */
    public List<AppDownloadAdBean> cachedAppList = new CopyOnWriteArrayList<>();
    /**
     * Uptime in ms of the last markResumeTime, or -1 after reset or clearResumeTime; volatile so a
     * write is seen by whichever thread runs the gate.
     */
    public volatile long resumeTime;
    public int chapterIndex = -1;
    /**
     * Read from AdLogicSetting in init and never incremented here; while it stays -1,
     * isOverDailyRequestLimit returns false.
     */
    public int requestCount = -1;


    /**
     * Wall-clock time of the last click that isClickTooFrequent accepted.
     */
    public long lastClickTime = 0;
    /**
     * Number of OPENED apps in the list refreshAppList built most recently.
     */
    public int openedAppCount = 0;


    /**
     * Oldest time first; equal times put the lower priority first. Times are compared by the sign
     * of their difference, so the long value is never cast to int.
     */
    public final Comparator<AppDownloadAdBean> timeAscComparator = new Comparator<AppDownloadAdBean>() {
        @Override
        public int compare(AppDownloadAdBean o1, AppDownloadAdBean o2) {
            if (o1.getTime() - o2.getTime() > 0) {
                return 1;
            } else if (o1.getTime() - o2.getTime() < 0) {
                return -1;
            } else {
                return o1.getPriority() - o2.getPriority();
            }
        }
    };
    /**
     * Newest time first; ties still use ascending priority, as in the ascending comparator.
     */
    public final Comparator<AppDownloadAdBean> timeDescComparator = new Comparator<AppDownloadAdBean>() {
        @Override
        public int compare(AppDownloadAdBean o1, AppDownloadAdBean o2) {
            if (o1.getTime() - o2.getTime() > 0) {
                return -1;
            } else if (o1.getTime() - o2.getTime() < 0) {
                return 1;
            } else {
                return o1.getPriority() - o2.getPriority();
            }
        }
    };

    public final void clearAdDb() {
        // Deletes every stored record for ad position 78 on a scheduler task, so callers do not
        // block on the database.
        TaskScheduler.getInstance().addTask(new ReaderShortTask() {
            @Override
            public void run() {
                AdDBHandler.getInstance().deleteByPosition(78L);
            }
        });
    }

    public final boolean isActivityInvalid() {
        // A null activity means init has not run or reset has cleared it; most entry points below
        // return early on this.
        if (activity == null) {
            return true;
        }
        if (activity.isDestroyed() || activity.isFinishing()) {
            return true;
        }
        return false;
    }

    public final void countOpenedApps(List<AppDownloadAdBean> appList) {
        openedAppCount = 0;
        for (int i = 0; i < appList.size(); i++) {
            // Statuses are compared by index() rather than by identity.
            if (appList.get(i).getAppStatus().index() == AppDownloadStatus.OPENED.index()) {
                openedAppCount++;
            }
        }
    }

    @Override
    public void onProgress(double p, boolean isChapterLastPage, int chapterIndex) {
        // The gate sees the new chapter index from the argument; the field is updated afterwards
        // whether or not a request was made.
        if (shouldShowWelfareDialog(isChapterLastPage, chapterIndex)) {
            requestAppList();
        }
        this.chapterIndex = chapterIndex;
    }

    public void reset() {
        // Leaves cachedAppList, requestCount and the click state untouched.
        resumeTime = -1;
        chapterIndex = -1;
        activity = null;
        bookId = null;
    }

    /**
     * Synchronized so two dismiss calls do not interleave; any exception is only logged, and one
     * thrown before the clear leaves the cache and the stored rows in place.
     */
    public synchronized void dismissAndClearCache() {
        try {
            if (LimitTimeWelfareAppAdDialog.isDialogShowing()) {
                LimitTimeWelfareAppAdDialog.currentInstance.dismissAllowingStateLoss();
            }

            if (!isActivityInvalid() && activity.getTopDialog() != null && activity.getTopDialog().isShowing()) {
                activity.getTopDialog().dismiss();
            }

            cachedAppList.clear();
            clearAdDb();
            // Writes -1, the same value isInShowWindow writes when it finds the window has passed.
            AdLogicSetting.setClientWelfareDialog(-1L);
        } catch (Exception e) {
            Log.e(TAG, "" + e);
        }
    }

    public final List<AppDownloadAdBean> refreshAppList() {
        // Selection must run before the count so that openedAppCount matches the list returned.
        List<AppDownloadAdBean> refreshAppList = selectDisplayApps();
        countOpenedApps(refreshAppList);
        return refreshAppList;
    }

    public final void loadCacheFromDb() {
        // Only logs; it does not fill cachedAppList.
        Log.d(TAG, "getCacheDownloadAppListFromDb");
    }

    /**
     * Fills up to MIN_APP_COUNT slots in tier order: opened apps oldest first, then installed
     * oldest first, then other statuses newest first, then uninitialized newest first, returning
     * as soon as three are chosen. Example: one OPENED, no INSTALLED and four others give the
     * opened app plus the two newest others. An empty cache gives an empty list.
     */
    public final List<AppDownloadAdBean> selectDisplayApps() {
        List<AppDownloadAdBean> appsToDisplay = new ArrayList<>();
        List<AppDownloadAdBean> openedApps = new ArrayList<>();
        List<AppDownloadAdBean> installedApps = new ArrayList<>();
        List<AppDownloadAdBean> otherApps = new ArrayList<>();
        List<AppDownloadAdBean> uninitializedApps = new ArrayList<>();
        int max;

        for (int i = 0; i < cachedAppList.size(); i++) {
            AppDownloadAdBean app = cachedAppList.get(i);
            switch (app.getAppStatus()) {
                case UNINITIALIZED:
                    uninitializedApps.add(app);
                    break;
                case OPENED:
                    openedApps.add(app);
                    break;
                case INSTALLED:
                    installedApps.add(app);
                    break;
                // Every status other than the three named ones lands in this tier.
                default:
                    otherApps.add(app);
                    break;
            }
        }

        //数字从小到大选择一部分
        Collections.sort(openedApps, timeAscComparator);
        // The list is still empty here, so this takes up to three opened apps.
        max = Math.min(openedApps.size(), MIN_APP_COUNT - appsToDisplay.size());
        for (int i = 0; i < max; i++) {
            appsToDisplay.add(openedApps.get(i));
        }

        if (appsToDisplay.size() >= MIN_APP_COUNT) {
            return appsToDisplay;
        }

        //数字从小到大选择一部分
        Collections.sort(installedApps, timeAscComparator);
        max = Math.min(installedApps.size(), MIN_APP_COUNT - appsToDisplay.size());
        for (int i = 0; i < max; i++) {
            appsToDisplay.add(installedApps.get(i));
        }

        if (appsToDisplay.size() >= MIN_APP_COUNT) {
            return appsToDisplay;
        }

        //从其他应用中让最新的和下载过的多补充一些上来
        Collections.sort(otherApps, timeDescComparator);
        max = Math.min(otherApps.size(), MIN_APP_COUNT - appsToDisplay.size());
        for (int i = 0; i < max; i++) {
            appsToDisplay.add(otherApps.get(i));
        }

        if (appsToDisplay.size() >= MIN_APP_COUNT) {
            return appsToDisplay;
        }

        //在从全新更陌生的app里挑选
        Collections.sort(uninitializedApps, timeDescComparator);
        max = Math.min(uninitializedApps.size(), MIN_APP_COUNT - appsToDisplay.size());
        for (int i = 0; i < max; i++) {
            appsToDisplay.add(uninitializedApps.get(i));
        }

        return appsToDisplay;
    }


    public void onReaderResume() {
        PageSwitchListeners.onReaderResume(this);
    }

    public void onReaderPause() {
        PageSwitchListeners.onReaderPause(this);
    }

    @Override
    public void onBookChanged(String bookId) {

    }

    public void onReaderScroll(int scrollViewScrollY) {
    }

    @Override
    public void onPageSelected(int pageIndex) {

    }

    public void onFullScreenChanged(boolean full) {

    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        PageSwitchListeners.onReaderVisibilityChanged(this, visible);
    }

    public void init(ReaderPageActivity activity, String bookId) {
        this.activity = activity;
        this.bookId = bookId;
        // The request count is loaded once for each init.
        requestCount = AdLogicSetting.getWelfareDialogRequestCount();
        // Loading from the database is only attempted while a dialog window is still open.
        if (isInShowWindow()) {
            loadCacheFromDb();
        }
    }

    /**
     * Each check returns false at its first failure and logs which one failed; only when all pass
     * does onProgress make a request.
     */
    public final boolean shouldShowWelfareDialog(boolean isChapterLastPage, int chapterIndex) {
        if (isActivityInvalid()) {
            return false;
        }

        if (!AdSizeUtils.isPortrait()) {
            Log.i(TAG, "it is not ScreenOrientationVer ! ");
            return false;
        }

        long now = SystemClock.uptimeMillis();
        // Both times come from SystemClock.uptimeMillis. Example: configTime 60000, resumed at
        // 10000, now 75000 gives a delay of 65000, so the check passes; a resumeTime of -1 fails
        // whatever the delay.
        long resumeDelay = now - resumeTime;
        long configTime = AdLogicSetting.getWelfareDialogNotShowTime();
        Log.d(TAG, "now %s, resumeTime %s , resumeDelay %s, configTime %s,", now, resumeTime, resumeDelay, configTime);
        if (!(resumeTime > 0 && resumeDelay >= configTime)) {
            Log.i(TAG, "it is not CanResumeShow ! ");
            return false;
        }

        if (!isChapterLastPage) {
            Log.d(TAG, "it is not ChapterLastPage");
            return false;
        }

        int intervalChapter = AdLogicSetting.getWelfareDialogIntervalChapter();
        // A zero or negative interval disables the dialog rather than reaching the modulo below.
        if (intervalChapter <= 0) {
            Log.i(TAG, "intervalChapter < 0! return ");
            return false;
        }
        // Example: interval 5 lets chapters 5, 10 and 15 through; chapter 0 and negative indexes
        // never pass.
        if (chapterIndex <= 0 || chapterIndex % intervalChapter != 0) {
            Log.d(TAG, "it is not show at this chapter! chapterIndex=" + chapterIndex);
            return false;
        }

        if (!AdvLogicManager.getInstance().isDataLoaded()) {
            Log.d(TAG, "isShowWelfareDialogInBook false");
            return false;
        }


        // An open window means a dialog is already in progress, so no new request is made.
        if (isInShowWindow()) {
            Log.i(TAG, "current show welfare dialog");
            return false;
        }

        if (AdvLogicManager.getInstance().hasPopupAdv() || AdLogicSetting.getShieldAllAdv()) {
            Log.i(TAG, "it is free ad current time!");
            return false;
        }

        if (isOverDailyRequestLimit()) {
            Log.i(TAG, "it is over RequestMaxCount one day !");
            return false;
        }

        // Skips when a chapter-end ad at position 84 would be shown at this same chapter.
        if (shouldSkipForChapterAd(chapterIndex)) {
            Log.i(TAG, "it is showChapterEndAdvPage,so do not show ! ");
            return false;
        }

        return true;
    }

    public boolean isInShowWindow() {
        // The start time is compared with uptime, so it must have been stored on the same clock.
        // Example: start 100000 and window 30000 return true for uptime 100000 through 130000.
        long startTime = AdLogicSetting.getWelfareDialogStartTime();
        if (startTime <= 0) {
            return false;
        }
        long windowTime = AdLogicSetting.getWelfareDialogCountDownTime();
        if (windowTime <= 0) {
            return false;
        }
        long now = SystemClock.uptimeMillis();

        if (now >= startTime && now <= startTime + windowTime) {
            return true;
        }
        // Outside the window, including before its start, the stored dialog state is reset as a
        // side effect.
        AdLogicSetting.setClientWelfareDialog(-1L);
        return false;
    }

    public boolean isClickTooFrequent() {
        long now = System.currentTimeMillis();
        long diff = now - lastClickTime;
        // 当系统时间设置错误的时候,有可能出现负数
        if ((diff >= 0) && (diff < 500)) {
            return true;
        }
        // Only accepted clicks move lastClickTime, so taps under 500 ms apart stay blocked
        // relative to the last accepted one.
        lastClickTime = now;
        return false;
    }

    /**
     * 判断今天的请求次数是否已经超过阈值
     */
    public final boolean isOverDailyRequestLimit() {
        int limitTimes = AdLogicSetting.getWelfareDialogRequestMaxCount();
        long lastTime = AdLogicSetting.getWelfareDialogRequestTime();
        // All four values must be positive and the last request must be today. Example: max 3,
        // requestCount 3 and a last request earlier today give true; a last request yesterday
        // gives false.
        return limitTimes > 0 && lastTime > 0 && requestCount > 0 && DateUtils2.isSameDayAsNow(lastTime) && requestCount >= limitTimes;
    }


    public final boolean shouldSkipForChapterAd(int showChapterId) {
        boolean isStandard = AdSizeUtils.isPortrait();
        boolean isScrollMode = ReaderConfig.getIsScrollMode();
        boolean isTts = TtsFacade.myFacade().isTtsMode();
        int interval = AdLogicSetting.getChapterEndAdIntervalChapter();
        int firstChapter = AdLogicSetting.getAdStartChapter84();
        // True only in portrait page mode without TTS, when position 84 can show at this chapter
        // and the offline check holds, from firstChapter on. Example: firstChapter 5 and interval
        // 3 match chapters 5, 8 and 11; an interval of 0 or less matches every chapter from 5.
        return isStandard && !isTts && !isScrollMode && AdvLogicManager.getInstance().canShowAt(84L, showChapterId) && AdvLogicManager.getInstance().isOffline()
                && showChapterId >= firstChapter && (interval <= 0 || (showChapterId - firstChapter) % interval == 0);
    }

    public final void requestAppList() {
        if (isActivityInvalid()) {
            return;
        }
        // The cache and the stored rows for position 78 are cleared before the load starts, even
        // if the load then fails.
        cachedAppList.clear();
        clearAdDb();
        AdRequestParam adRequestParam = new AdRequestParam(78L, 2, null, String.valueOf(bookId));
        // Failures are only logged; nothing is retried.
        AdManager.getInstance().loadFullScreen(activity, adRequestParam, 78L, new AdGetFailListener() {
            @Override
            public void onGetFail(int code, String msg) {
                Log.e(TAG, "requestShowAppList " + msg);
            }
        });

    }

    /**
     * Unlike requestAppList, this neither checks the activity nor clears the cache first, so a
     * failed load can fall back to what is already cached.
     */
    public void requestAppListWithCallback(final AppListCallback callback) {
        AdRequestParam adRequestParam = new AdRequestParam(78L, 2, null, String.valueOf(bookId));
        AdManager.getInstance().loadFullScreen(activity, adRequestParam, 78L, new AdGetFailListener() {
            @Override
            public void onGetFail(int code, String msg) {
                // On failure the fallback runs only while the activity is alive and the welfare
                // dialog is on screen.
                if (isActivityInvalid()) {
                    return;
                }
                if (!LimitTimeWelfareAppAdDialog.isDialogShowing()) {
                    Log.i(TAG, "isShowDialog false");
                    return;
                }
                Log.i(TAG, "get fail!  user cache ");
                showCachedAppList();
            }

            public final void showCachedAppList() {
                if (callback != null) {
                    List<AppDownloadAdBean> appList = refreshAppList();
                    // Fewer than MIN_APP_COUNT apps after selection count as a failure.
                    if (appList != null && appList.size() >= MIN_APP_COUNT) {
                        callback.onSuccess(appList);
                    } else {
                        callback.onFail("app not enough!!");
                    }
                }
            }
        });


    }

    /**
     * Action 1 lets the menu dialog close on an outside touch and resumes a visible top dialog; 2
     * only logs; 3 only sets outside-touch cancel; other values do nothing.
     */
    public void handleDialogClick(int action) {
        if (isActivityInvalid()) {
            return;
        }
        final ReaderMenu dialog = activity.createReadMenu();
        if (dialog == null) {
            return;
        }
        switch (action) {
            case 1:
                if (dialog.getDialog() != null) {
                    dialog.getDialog().setCanceledOnTouchOutside(true);
                }
                if (activity.getTopDialog() != null && activity.getTopDialog().isShowing()) {
                    activity.getTopDialog().onResumeDialog();
                }
                break;
            case 2:
                Log.i(TAG, "top click show and dismiss");
                break;
            case 3:
                if (dialog.getDialog() != null) {
                    dialog.getDialog().setCanceledOnTouchOutside(true);
                }
                break;
        }
    }

    public void tryShowApp(ReaderBaseActivity activity, int position) {
        // Throttled by isClickTooFrequent before any work is done.
        if (isClickTooFrequent()) {
            return;
        }
        List<AppDownloadAdBean> appList = refreshAppList();
        Log.d(TAG, "clickTryShow  " + appList.size());
        if (appList.isEmpty()) {
            return;
        }
        // Only the first selected app is used; its platform picks the ad manager.
        JsDownloadApp jsDownloadApp = appList.get(0).getJsDownloadApp();
        if (jsDownloadApp != null) {
            AdManager.getInstance().getAdManager(jsDownloadApp.getPlatform());
        }

    }

    /**
     * Sets -1 so the resume check in shouldShowWelfareDialog fails until the next markResumeTime.
     */
    public void clearResumeTime() {
        resumeTime = -1;
    }

    /**
     * Starts the delay that shouldShowWelfareDialog measures against the configured not-show time.
     */
    public void markResumeTime() {
        resumeTime = SystemClock.uptimeMillis();
    }


    /**
     * Receives the fallback list from requestAppListWithCallback when its load fails.
     */
    public interface AppListCallback {
        void onSuccess(List<AppDownloadAdBean> appList);

        void onFail(String msg);
    }
}
