/*
 * Declares an abstract ad-logic service that is fetched through ARouter by a fixed route path and
 * kept as a lazily created, process-wide singleton. Nearly every member is an abstract query,
 * setter or action, most of them keyed by a long advId, so all behaviour comes from whatever
 * implementation is registered for that path. Operations that complete later report through
 * AdLogicCallback, AdConfigLoadCallback or FinishListener instead of returning a value. AdvParams
 * is a plain mutable holder of display settings handed to showAdv. Callers must expect getInstance
 * to return null when no implementation resolves.
 */
package com.qq.reader.adv;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.launcher.ARouter;
import com.qq.reader.common.mark.Mark;
import com.tencent.mars.xlog.Log;

import java.util.Map;

public abstract class AdvLogicManager implements IProvider {
    /**
     * volatile makes a fully built instance visible to other threads once it is published by the
     * double-checked lookup below.
     */
    public static volatile AdvLogicManager instance;

    /**
     * Double-checked lazy lookup: the first check skips the lock once an instance exists, and the
     * second check inside the lock stops two threads from both resolving the route. If navigation
     * yields null, instance stays null and every later call repeats the lookup.
     */
    public static AdvLogicManager getInstance() {
        if (instance == null) {
            synchronized (AdvLogicManager.class) {
                if (instance == null) {
                    instance = (AdvLogicManager) ARouter.getInstance().build("/main/service/logicmanager").navigation();
                }
            }
        }
        // The null case is only logged, not thrown, so the caller receives null and must check it.
        if (instance == null) {
            Log.e("IAdvLogicManager", "getInstance: IAdvLogicManager is null");
        }
        return instance;
    }

    /**
     * Mutable bag of ad display settings whose fields are public, so callers may bypass the
     * accessors. All fields start at zero or false except visible, which starts true. position and
     * clickable have getters but no setters and can only be written through their public fields.
     */
    public static class AdvParams {
        public int duration;
        public long showTime;
        public long expireTime;
        public int showCount;
        /**
         * Defaults to true, so a fresh AdvParams counts as visible until setVisible(false) is
         * called.
         */
        public boolean visible = true;
        public boolean closed;
        public long advId;
        public int width;
        public int type;
        public int height;
        public int position;
        public boolean clickable;

        public int getDuration() {
            return duration;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        public void setClosed(boolean closed) {
            this.closed = closed;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getHeight() {
            return height;
        }

        /**
         * The only setter that returns this, so it can be chained, for example new
         * AdvParams().setExpireTime(t).
         */
        public AdvParams setExpireTime(long expireTime) {
            this.expireTime = expireTime;
            return this;
        }

        public int getPriority() {
            return priority;
        }

        public int getSortOrder() {
            return sortOrder;
        }

        /**
         * priority and sortOrder are declared here, after the getters that read them, which Java
         * allows for instance fields.
         */
        public int priority;
        public int sortOrder;

        public AdvParams() {
        }

        public boolean isVisible() {
            return visible;
        }

        public boolean isClickable() {
            return clickable;
        }

        public boolean isClosed() {
            return closed;
        }

        /**
         * Starts false and changes only through setLoaded or a direct write to the field.
         */
        public boolean loaded;

        public void setLoaded(boolean loaded) {
            this.loaded = loaded;
        }

        public boolean isLoaded() {
            return loaded;
        }

        public long getAdvId() {
            return advId;
        }

        public long getShowTime() {
            return showTime;
        }

        public long getExpireTime() {
            return expireTime;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public void setAdvId(long advId) {
            this.advId = advId;
        }

        public void setShowCount(int showCount) {
            this.showCount = showCount;
        }

        public int getShowCount() {
            return showCount;
        }

        public int getPosition() {
            return position;
        }

        public void setShowTime(long showTime) {
            this.showTime = showTime;
        }

        public int getWidth() {
            return width;
        }

        public int getType() {
            return type;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setSortOrder(int sortOrder) {
            this.sortOrder = sortOrder;
        }
    }

    /**
     * The declarations below have no bodies here; their meaning is fixed only by the
     * implementation registered for the route, and parameter names are as declared.
     */
    public abstract void clearCacheTask();

    public abstract void setAudioBookId(long advId);

    public abstract boolean isTimeUp();

    public abstract boolean isShowing();

    public abstract boolean isAdvTimeout(long advId);

    public abstract boolean canShowAt(long advId, int position);

    public abstract int getCurChapterNum();

    public abstract boolean isAdvAllowed(long advId);

    public abstract boolean isDownloading();

    public abstract boolean isDataLoaded();

    public abstract boolean isAdvVisible(long advId);

    public abstract boolean isSupportDirectCloseAd(long advId);

    public abstract boolean isEnabled();

    public abstract void removeAdv(long advId);

    public abstract boolean isNetworkAvailable();

    public abstract boolean isAdvFrozen(long advId);

    public abstract void saveShowState(long advId, int showCount, Boolean clicked);

    public abstract boolean isShowAdNotice(long advId);

    public abstract boolean isAdvReady(long advId);

    /**
     * Results from this and the other callback-taking methods arrive through AdLogicCallback
     * instead of a return value, so callers cannot assume the work has finished when the call
     * returns.
     */
    public abstract void checkObtainNum(long advId, int pageSize, AdLogicCallback<String> callback);

    public abstract void queryAdvUrl(long advId, AdLogicCallback<String> callback);

    public abstract boolean isAdvRecorded(long advId);

    public abstract boolean isChapterRangeEnough(String advTag, int position, int delayMillis, int maxCount);

    public abstract boolean hasPopupAdv();

    public abstract void addFinishListener(FinishListener listener);

    public abstract void clearCache();

    public abstract void addReportParams(long advId, Map<String, String> params);

    public abstract void updateAdvState(long advId, int state);

    public abstract void setSingleBookFlag(boolean enabled);

    public abstract boolean isBusy();

    public abstract boolean isShowAllAdv();

    public abstract boolean isAdvLocked(long advId);

    public abstract void setAdEnabled(boolean enabled);

    public abstract boolean isAdvClosed(long advId);

    public abstract boolean isRequestPending();

    public abstract void updateShowTime(long advId, long showTime);

    public abstract boolean hasBannerAdv();

    public abstract void setMark(Mark mark);

    public abstract void setLocalAdMode(int delayShowTime);

    public abstract boolean isCacheEmpty();

    public abstract void setFrom(String showFrom);

    public abstract void setForceAdUnlock(boolean showSplash);

    public abstract boolean isAdvSuppressed(long advId);

    public abstract boolean isInitialized();

    public abstract void setAdSource(String advSource);

    public abstract void setTimeLabel(String channelId);

    public abstract long getAdvLastTime(long advId);

    public abstract void addVideoAdvPlayTimes(long advId, AdLogicCallback<String> callback);

    /**
     * Takes the AdvParams holder defined above as its settings, and the outcome comes back through
     * the callback.
     */
    public abstract void showAdv(AdvParams advParams, AdLogicCallback<String> callback);

    public abstract boolean isDisplayAllowed();

    public abstract int getAdvState(long advId);

    public abstract String getTargetUrl();

    public abstract void setCurChapterNum(int type, long lifetime);

    public abstract boolean isAdvClicked(long advId);

    public abstract boolean isRunning();

    public abstract void release();

    public abstract long getLastRequestTime();

    public abstract boolean isPaused();

    public abstract void reset();

    public abstract void setPlayletName(String advTag);

    public abstract long getRequestAdCacheTime();

    public abstract String getAdvTitle(long advId);

    public abstract void setPlacement(int placement);

    public abstract Object getAdvObject(long advId);

    public abstract boolean isFetching();

    /**
     * Reports through AdConfigLoadCallback instead of AdLogicCallback; the boolean is passed to
     * the implementation unchanged.
     */
    public abstract void requestChannelAdv(boolean forceRefresh, AdConfigLoadCallback callback);

    public abstract boolean isAdvExpired(long advId);

    public abstract boolean isSplashShowing();

    public abstract boolean isUpdating();

    public abstract Object getAdvExtra(long advId);

    public abstract void clearRecords();

    public abstract boolean needRefresh(long advId);

    public abstract boolean isAdvShown(long advId);

    public abstract void setMaxRetry(int retryIntervalMillis);

    public abstract String getPlayletName();

    public abstract boolean isLoading();

    public abstract boolean isAdvBlocked(long advId);

    public abstract boolean isOffline();

    public abstract boolean isFirstLaunch();

    public abstract boolean isReady();

    public abstract boolean isSupportOS9Web();

    /**
     * Single-method listener handed to addFinishListener; when onFinish fires is up to the
     * implementation.
     */
    public interface FinishListener {
        void onFinish();
    }
}
