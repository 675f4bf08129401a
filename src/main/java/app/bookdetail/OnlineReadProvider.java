/*
 * Tracks one mark, the chapter the reader is on, and acts as the OnlineReadView for online chapter
 * workers. The select methods set the mark's fetch chapter, and getChapterFile returns the file
 * for it. reloadCurrent and prefetchNext claim an id in an internal synchronized set before
 * starting a worker thread. Each result callback frees the id, ignores other chapters, and
 * forwards the tracked mark rather than the reported one. cancelWait ends a download-only pause
 * and stops the reload that would follow it.
 */
package app.bookdetail;

import app.settings.SettingsStore;

import android.content.Context;

import com.qq.reader.TalmeRoService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.bookhandle.online.ReadOnlineFile;
import com.qq.reader.bookhandle.online.ReadOnlineResult;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.monitor.performance.LaunchTimeReporter;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.utils.OnlineTagUtils;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OnlineReadProvider implements OnlineReadView {
    /**
     * This lock is separate from the other provider's. It is shared by every instance of this
     * class and woken by startWorker and cancelWait.
     */
    public static final int[] waitLock = new int[0];
    public final Context context;
    /**
     * The synchronized wrapper makes each add and remove atomic across worker threads. The
     * add-or-return pattern depends on that.
     */
    public final Set<Integer> pendingChapterIds;

    public Mark mark;
    public OnlineReadView listener = null;

    public volatile boolean needRetry = false;
    public volatile boolean workerCancelled = false;
    public volatile boolean helpPay = false;
    /**
     * Reset to -1 when a state still has a selection. Nothing in this class sets any other value.
     */
    public int errorCode;

    public OnlineReadProvider(Context context, Mark mark) {
        this.context = context;
        this.mark = mark;
        pendingChapterIds = Collections.synchronizedSet(new HashSet<>());
    }

    @Override
    public void onMarkChanged(Mark mark1) {
        if (listener != null) {
            listener.onMarkChanged(mark1);
        }
    }

    @Override
    public void onDataLoaded(Mark mark1, ReadOnlineResult result, OnlineChapterState state) {
        pendingChapterIds.remove(mark1.getFetchChapterId());
        // A state that still has a selection resets errorCode and tells the listener that loading
        // ended. Unlike onStateReady, processing then continues.
        if (state.hasSelection()) {
            errorCode = -1;
            if (listener != null) {
                listener.onLoadingChanged(false);
            }
        }

        needRetry = true;
        boolean helpMode = NetworkInterceptUtils.isNetReqInterceptEnabled();
        int errCode = -1;
        if (result != null) {
            errCode = result.getResultCode();
        }
        // The state is dereferenced without a check, so callers must pass one.
        if (errCode == 1002 && helpMode && !state.isBatchMode() && !state.isDownloadOnly() && state.isAllSelected() && pendingChapterIds.add(mark1.getFetchChapterId())) {
            startLoad(mark1, true, true);
            return;
        }
        // as the other results, only the tracked chapter's reaches the listener (not a prefetch's)
        if (listener != null && mark.getBookId() == mark1.getBookId() && mark.getFetchChapterId() == mark1.getFetchChapterId()) {
            listener.onDataLoaded(mark, result, state);
        }
        if (errCode != 1002 && helpMode && !state.isBatchMode() && state.isDownloadOnly()) {
            //暂停5秒
            synchronized (waitLock) {
                try {
                    waitLock.wait(5000L);
                } catch (Exception e) {
                    Log.printErrStackTrace("OnlineProvider", e, null, null);
                    e.printStackTrace();
                }
            }
            if (workerCancelled) {
                return;
            }
            if (!pendingChapterIds.add(mark1.getFetchChapterId())) return;
            startLoad(mark1, true, true);
        }
    }

    @Override
    public void onFilesLoaded(List<ReadOnlineFile> filePaths) {
        if (listener != null) {
            listener.onFilesLoaded(filePaths);
        }
    }

    @Override
    public void onLoadError(Mark mark1, ReadOnlineResult result, int reasonCode) {
        pendingChapterIds.remove(mark1.getFetchChapterId());
        // Errors for other chapters are dropped. The coupon fields and stop-auto-pay changes go
        // onto the tracked mark, and that mark is sent to the listener.
        if (mark.getBookId() == mark1.getBookId() && mark.getFetchChapterId() == mark1.getFetchChapterId()) {
            if (listener != null) {
                mark.setCouponName(mark1.getCouponName());
                mark.setCouponId(mark1.getCouponId());
                mark.setCouponType(mark1.getCouponType());
                mark.setCouponDay(mark1.getCouponDay());

                if (result.shouldStopAutoPay()) {
                    mark.setAutoPay(false);
                    mark.setAutoCoupon(false);
                    mark.setLastCouponId(result.getLastCouponId());
                }
                Log.i("autopay", "getBookNeedVIPOrPay  tag.getCouponId()=" + mark1.getCouponId());
                // The third argument is the global auto-buy check setting, not the incoming
                // reasonCode.
                listener.onLoadError(mark, result, SettingsStore.UserConfig.getGlobalAutoBuyCheckEnable());
            }
        }
    }

    @Override
    public void onStateReady(Mark mark1, OnlineChapterState state) {
        pendingChapterIds.remove(mark1.getFetchChapterId());
        // Returning here skips the chapter update, the prefetch and the stat event.
        if (state.hasSelection()) {
            errorCode = -1;
            if (listener != null) {
                listener.onLoadingChanged(false);
            }
            return;
        }
        if ((mark.getBookId() == mark1.getBookId() && (mark.getFetchChapterId() == mark1.getFetchChapterId()))) {
            // Both the reported mark and the tracked mark take the fetched chapter as current.
            mark1.setCurChapterId(mark1.getFetchChapterId());
            mark.setCurChapterId(mark1.getFetchChapterId());
            mark.setChapterName(mark1.getChapterName());

            mark.setCouponName(mark1.getCouponName());
            mark.setCouponId(mark1.getCouponId());
            mark.setCouponType(mark1.getCouponType());
            mark.setCouponDay(mark1.getCouponDay());
            Log.i("autopay", "getBookSuccess  tag.getCouponId()=" + mark1.getCouponId());
            Log.i("autopay", "getBookSuccess  OnlinePayOption.autoPay=" + OnlinePayOption.autoPay);
            // A help-pay mark takes OnlinePayOption.autoPay. Coupon type 2 sets auto coupon, type
            // 1 changes neither flag, and any other type sets auto pay.
            if (mark1.isTsHelpPay()) {
                if (mark1.getCouponType() == 2) {
                    mark1.setAutoCoupon(OnlinePayOption.autoPay);
                    mark.setAutoCoupon(OnlinePayOption.autoPay);
                    Log.i("autopay", "getBookSuccess  tag.setAutoCoupon mCurTag.setAutoCoupon =" + OnlinePayOption.autoPay);
                } else if (mark1.getCouponType() == 1) {
                    // coupon type 1 keeps its pay flags
                } else {
                    mark1.setAutoPay(OnlinePayOption.autoPay);
                    mark.setAutoPay(OnlinePayOption.autoPay);
                    Log.i("autopay", "getBookSuccess  tag.setAutoPay mCurTag.setAutoPay=" + OnlinePayOption.autoPay);
                }
                mark1.setTsHelpPay(false);
                Log.i("autopay", "getBookSuccess  tag.setTsHelpPay(false)");
            }
            mark1.setTsHelpPay(false);
            mark.setLastCouponId(mark1.getLastCouponId());
            if (listener != null) {
                listener.onStateReady(mark, state);
            }
            if (helpPay) {
                return;
            }
            // A clone is used so that prefetchNext can move the fetch chapter without changing the
            // reported mark.
            prefetchNext(mark1.clone());
        }
        // This runs for unmatched marks too. It is skipped only by the early returns above.
        if (mark1.isAutoPay()) {
            new StatEvent.Builder("success", "reading").setAction("buy").setBookId(String.valueOf(mark1.getBookId())).setElement("AutoChapter").setChapterId(String.valueOf(mark1.getFetchChapterId())).build().report();
        }

    }

    @Override
    public void onResultReady(Mark mark1, ReadOnlineResult result) {
        pendingChapterIds.remove(mark1.getFetchChapterId());
        if (mark.getBookId() == mark1.getBookId() && (mark.getFetchChapterId() == mark1.getFetchChapterId())) {
            if (listener != null) {
                listener.onResultReady(mark, result);
            }
        }
    }

    @Override
    public void onFinish() {
        if (listener != null) {
            listener.onFinish();
        }
    }

    /**
     * The flag is set inside the lock, before notifying, so a woken waiter sees it and skips its
     * reload. Nothing in this class clears it again.
     */
    public void cancelWait() {
        synchronized (waitLock) {
            workerCancelled = true;
            waitLock.notifyAll();
        }
    }

    /**
     * -12, -11 and -10 select the current, previous and next chapter. Any other value is taken as
     * a chapter id. Returns the file for the mark's new fetch chapter, or null if the selection
     * failed. For example, -11 while on chapter 1 returns null, and so do 0 and other negative
     * ids.
     */
    public File getChapterFile(int chapterId) {
        boolean ok = false;
        switch (chapterId) {
            case -12:
                ok = selectCurrentChapter();
                break;
            case -11:
                ok = selectPrevChapter();
                break;
            case -10:
                ok = selectNextChapter();
                break;
            default:
                ok = selectChapter(chapterId);
                break;
        }
        return ok ? OnlineTagUtils.getOnlineChapterFile(mark) : null;
    }

    public boolean selectPrevChapter() {

        // Chapter 1 has no previous chapter, so the fetch chapter is left unchanged.
        if (mark.getCurChapterId() > 1) {
            mark.setFetchChapterId(mark.getCurChapterId() - 1);
            mark.setReadNext(false);
        } else {
            return false;
        }
        return true;
    }

    public boolean selectNextChapter() {

        // This is not checked against the total chapter count, so it always succeeds.
        mark.setFetchChapterId(mark.getCurChapterId() + 1);
        mark.setReadNext(true);
        return true;
    }

    public boolean isNextCached(Mark mark1) {
        int nextChapter = mark1.getCurChapterId() + 2;
        if (nextChapter <= mark1.getTotalChapterCount()) {
            String path = OnlineTagUtils.getOnlineChapterPath(mark1.getBookId(), nextChapter);
            return path != null && new File(path).exists();
        }
        return false;
    }

    /**
     * Unlike the other provider, this leaves the worker's download-only, night-mode and progress
     * settings as they are.
     */
    public final void startWorker(Mark curTag, boolean batchMode, boolean clearSelected, boolean isPreload) {
        LaunchTimeReporter.Companion launchReporter = LaunchTimeReporter.Companion;
        launchReporter.getInstance().recordBookOpenTime();
        launchReporter.getInstance().markIgnoreCurrent();
        OnlineChapterState worker = ServiceLocator.getService(TalmeRoService.class)
            .getOnlineWorker(curTag);

        worker.setView(this);
        worker.setBatchMode(batchMode);
        worker.setLoading(true);

        if (!isPreload) {
            worker.setAutoBuy(true);
        }

        if (clearSelected) {
            worker.clearSelection();
        }
        if (needRetry) {
            needRetry = false;
            worker.clearSelection();
        }
        // the worker runs as its own thread
        ((Thread) worker).start();
        // Wakes a download-only wait in onDataLoaded before its five seconds are up.
        synchronized (waitLock) {
            waitLock.notifyAll();
        }
    }

    @Override
    public void showToast(String message) {
        if (listener != null) {
            listener.showToast(message);
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        ReadOnlineUtils.setViewLoading(this, isLoading);
    }

    @Override
    public Context getContext() {
        return context;
    }

    public Mark getMark() {
        return mark;
    }

    public final void startLoad(Mark mark, boolean batchMode, boolean clearSelected) {
        startWorker(mark, batchMode, clearSelected, false);
    }

    public void reloadCurrent() {
        // If the id is already pending, nothing is started. Otherwise a non-batch load runs on a
        // clone rather than on the tracked mark.
        if (!pendingChapterIds.add(mark.getFetchChapterId())) return;
        startLoad(mark.clone(), false, false);
    }

    public boolean selectChapter(int chapterId) {
        // Zero and negative ids are refused, and the fetch chapter is kept.
        if (chapterId > 0) {
            mark.setFetchChapterId(chapterId);
        } else {
            return false;
        }
        return true;
    }

    public boolean selectCurrentChapter() {
        mark.setFetchChapterId(mark.getCurChapterId());
        return true;
    }

    public void setMark(Mark mark) {
        // Results still in flight for the old mark will no longer match and are dropped.
        this.mark = mark;
    }

    public void setListener(OnlineReadView view) {
        this.listener = view;
    }

    public void prefetchNext(Mark next) {
        if (next.getCurChapterId() >= next.getTotalChapterCount()) {
            return;
        }
        // Fetches current+1, or current+2 when current+1's file is cached. For example, current 5
        // with 6 cached and 7 missing loads 7. If both are cached, it returns without loading.
        next.setFetchChapterId(next.getCurChapterId() + 1);
        int nextChapterId = next.getFetchChapterId();

        int nextNext = nextChapterId;

        File next2 = OnlineTagUtils.getOnlineChapterFile(next);
        if (next2 != null && next2.exists() && next2.length() > 0) {
            if (isNextCached(next)) {
                return;
            }
            if (next.getCurChapterId() + 2 <= next.getTotalChapterCount()) {
                nextNext = next.getCurChapterId() + 2;
                next.setFetchChapterId(nextNext);
            }
        }
        // The id is claimed in the set only here, right before the batch load starts.
        if (!pendingChapterIds.add(nextNext)) return;
        startLoad(next, true, false);
    }
}
