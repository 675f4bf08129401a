/*
 * Serves as the OnlineReadView that online chapter workers report to, and passes each callback on
 * to an optional listener. Each result callback first removes the reported chapter id from the
 * pending set. Apart from onDataLoaded, the results are filtered through isSameChapter. startLoad,
 * prefetchNext and preloadChapter start work, and each reload path first claims a chapter id in
 * the pending set, so an id already there is not fetched again. When the tracked chapter's state
 * is ready, the next uncached chapter is prefetched, unless helpPay is set. A static lock lets a
 * download-only callback pause for up to five seconds, or until a new worker starts.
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
import com.qq.reader.model.book.entity.book.QRBook;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.util.List;
import java.util.Set;

public class OnlineMarkProvider implements OnlineReadView {
    /**
     * This is static, so the notifyAll in any instance's startWorker wakes a wait in any
     * instance's onDataLoaded. The zero-length array is used only as a monitor.
     */
    public static final int[] waitLock = new int[0];
    public final Context context;
    /**
     * Chapter ids with a load in flight. The caller supplies this set, and other code may share
     * it. A false return from add is what stops duplicate loads, and each result callback removes
     * the id again. The set holds Long, so int chapter ids are cast before every call; a plain int
     * would box to Integer and never match.
     */
    public final Set<Long> pendingChapterIds;
    /**
     * Passed to each worker as setShowProgress.
     */
    public boolean payEnabled;
    public Mark mark;
    public QRBook book;
    public OnlineReadView listener = null;
    /**
     * Set after every data load, so the next startWorker clears the worker's selection once and
     * then resets the flag.
     */
    public volatile boolean needRetry = false;
    public volatile boolean workerCancelled = false;
    /**
     * Passed to workers as night mode. While it is true, isSameChapter accepts every mark and
     * onStateReady skips the prefetch.
     */
    public volatile boolean helpPay = false;

    public OnlineMarkProvider(Context context, Mark mark, Set<Long> pendingChapterIds) {
        this.context = context;
        this.mark = mark;
        this.pendingChapterIds = pendingChapterIds;
    }

    @Override
    public void onMarkChanged(Mark mark1) {
        if (listener != null) {
            listener.onMarkChanged(mark1);
        }
    }

    @Override
    public void onDataLoaded(Mark mark1, ReadOnlineResult readOnlineResult, OnlineChapterState onlineChapterState) {
        // Logs whether the id was pending before and after the removal.
        Log.d("OnlineMProvider", " remove id " + mark1.getFetchChapterId() + pendingChapterIds.contains((long) mark1.getFetchChapterId()));
        // The id is freed first so that either retry below can claim it again, with add returning
        // true.
        pendingChapterIds.remove((long) mark1.getFetchChapterId());
        Log.d("OnlineMProvider", " remove id " + mark1.getFetchChapterId() + pendingChapterIds.contains((long) mark1.getFetchChapterId()));
        needRetry = true;
        boolean helpMode = NetworkInterceptUtils.isNetReqInterceptEnabled();
        // -1 stands for a missing result. It never equals 1002, so a null result can still take
        // the download-only branch.
        int errCode = -1;
        if (readOnlineResult != null) {
            errCode = readOnlineResult.getResultCode();
        }
        // Result 1002 on a single, non-download, fully selected load is retried at once as a batch
        // load with its selection cleared, and the listener is not told. If the id is already
        // pending, add fails and the result is forwarded as usual.
        if (errCode == 1002 && helpMode && onlineChapterState != null && !onlineChapterState.isBatchMode() && !onlineChapterState.isDownloadOnly() && onlineChapterState.isAllSelected() && pendingChapterIds.add((long) mark1.getFetchChapterId())) {
            startLoad(mark1, true, true);
            return;
        }
        if (this.listener != null) {
            this.listener.onDataLoaded(mark1, readOnlineResult, onlineChapterState);
        }
        // For a single download-only load, the result is forwarded first. The thread then waits up
        // to 5000 ms, or until some startWorker notifies. After that it reloads the same chapter,
        // unless the worker was cancelled or the id is pending again.
        if (errCode != 1002 && helpMode && onlineChapterState != null && !onlineChapterState.isBatchMode() && onlineChapterState.isDownloadOnly()) {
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
            if (!pendingChapterIds.add((long) mark1.getFetchChapterId())) return;
            startLoad(mark1, true, true);
        }
    }

    @Override
    public void onFilesLoaded(List<ReadOnlineFile> filePaths) {
        if (this.listener != null) {
            this.listener.onFilesLoaded(filePaths);
        }
    }

    @Override
    public void onLoadError(Mark mark1, ReadOnlineResult readOnlineResult, int reasonCode) {
        Log.d("OnlineMProvider", " remove id " + mark1.getFetchChapterId() + pendingChapterIds.contains((long) mark1.getFetchChapterId()));
        pendingChapterIds.remove((long) mark1.getFetchChapterId());
        Log.d("OnlineMProvider", " remove id " + mark1.getFetchChapterId() + pendingChapterIds.contains((long) mark1.getFetchChapterId()));
        // Only errors for the tracked chapter reach the listener, unless helpPay makes
        // isSameChapter accept them all.
        if (!isSameChapter(mark1)) return;
        if (this.listener != null) {
            mark1.setCouponName(mark1.getCouponName());
            mark1.setCouponId(mark1.getCouponId());
            mark1.setCouponType(mark1.getCouponType());
            mark1.setCouponDay(mark1.getCouponDay());

            // When the result says auto payment must stop, both auto flags are cleared and the
            // result's last coupon id is stored, so the listener sees the stopped state.
            if (readOnlineResult.shouldStopAutoPay()) {
                mark1.setAutoPay(false);
                mark1.setAutoCoupon(false);
                mark1.setLastCouponId(readOnlineResult.getLastCouponId());
            }
            Log.i("autopay", "getBookNeedVIPOrPay  tag.getCouponId()=" + mark1.getCouponId());
            // The third argument is the global auto-buy check setting, not the incoming
            // reasonCode.
            this.listener.onLoadError(mark1, readOnlineResult, SettingsStore.UserConfig.getGlobalAutoBuyCheckEnable());
        }
    }

    @Override
    public void onStateReady(Mark mark1, OnlineChapterState onlineChapterState) {

        Log.d("OnlineMProvider", " remove id " + mark1.getFetchChapterId() + pendingChapterIds.contains((long) mark1.getFetchChapterId()));
        pendingChapterIds.remove((long) mark1.getFetchChapterId());
        Log.d("OnlineMProvider", " remove id " + mark1.getFetchChapterId() + pendingChapterIds.contains((long) mark1.getFetchChapterId()));
        if (isSameChapter(mark1)) {
            // The fetched chapter becomes the current one on the reported mark. Coupon fields then
            // go into the tracked mark.
            mark1.setCurChapterId(mark1.getFetchChapterId());
            mark1.setChapterName(mark1.getChapterName());

            mark.setCouponName(mark1.getCouponName());
            mark.setCouponId(mark1.getCouponId());
            mark.setCouponType(mark1.getCouponType());
            mark.setCouponDay(mark1.getCouponDay());
            Log.i("autopay", "getBookSuccess  tag.getCouponId()=" + mark1.getCouponId());
            Log.i("autopay", "getBookSuccess  OnlinePayOption.autoPay=" + OnlinePayOption.autoPay);
            // A help-pay mark takes OnlinePayOption.autoPay. Coupon type 2 sets auto coupon, type
            // 1 changes neither flag, and any other type sets auto pay, on both marks.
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
            // This runs whether or not the help-pay branch ran, so every matched mark leaves with
            // the flag cleared.
            mark1.setTsHelpPay(false);
            mark.setLastCouponId(mark1.getLastCouponId());
            if (this.listener != null) {
                this.listener.onStateReady(mark1, onlineChapterState);
            }
            // Returning here also skips the auto-pay stat event below.
            if (helpPay) {
                return;
            }
            // A clone is used so that prefetchNext can move its fetch chapter without changing the
            // mark the listener just received.
            prefetchNext(mark1.clone());
        } else Log.e("OnlineProvider", " 章节不匹配 " + mark.getFetchChapterId() + " , " + mark1.getFetchChapterId());
        // This runs for matched and unmatched marks alike. It reports a purchase whenever the
        // reported mark has auto pay on.
        if (mark1.isAutoPay()) {
            new StatEvent.Builder("success", "reading").setAction("buy").setBookId(String.valueOf(mark1.getBookId())).setElement("AutoChapter").setChapterId(String.valueOf(mark1.getFetchChapterId())).build().report();
        }

    }

    @Override
    public void onResultReady(Mark mark1, ReadOnlineResult readOnlineResult) {
        Log.d("OnlineMProvider", " remove id " + mark1.getFetchChapterId() + pendingChapterIds.contains((long) mark1.getFetchChapterId()));
        pendingChapterIds.remove((long) mark1.getFetchChapterId());
        Log.d("OnlineMProvider", " remove id " + mark1.getFetchChapterId() + pendingChapterIds.contains((long) mark1.getFetchChapterId()));
        // Results for other chapters, such as prefetches, are dropped here.
        if (isSameChapter(mark1)) {
            if (this.listener != null) {
                this.listener.onResultReady(mark1, readOnlineResult);
            }
        }
    }

    @Override
    public void onFinish() {
        if (this.listener != null) {
            this.listener.onFinish();
        }
    }

    public final boolean isSameChapter(Mark mark1) {
        // && binds tighter than ||, so helpPay alone returns true. Otherwise the book id and the
        // fetch chapter id must both match.
        return helpPay || this.mark.getBookId() == mark1.getBookId() && this.mark.getFetchChapterId() == mark1.getFetchChapterId();
    }

    public boolean isNextCached(Mark mark1) {
        // Checks the chapter two after the current one. For example, current 5 with 10 chapters
        // checks chapter 7's file, while current 9 returns false because 11 is over the total.
        int nextChapter = mark1.getCurChapterId() + 2;
        if (nextChapter <= mark1.getTotalChapterCount()) {
            String path = OnlineTagUtils.getOnlineChapterPath(mark1.getBookId(), nextChapter);
            return path != null && new File(path).exists();
        }
        return false;
    }

    /**
     * Gets a worker for curTag from the service, configures it, starts it as a thread, then wakes
     * any callback that is waiting on waitLock. All setters run before start, so the worker thread
     * sees them.
     */
    public final void startWorker(Mark curTag, boolean batchMode, boolean clearSelected, boolean isPreload) {
        LaunchTimeReporter.Companion launchReporter = LaunchTimeReporter.Companion;
        launchReporter.getInstance().recordBookOpenTime();
        launchReporter.getInstance().markIgnoreCurrent();
        OnlineChapterState worker = ServiceLocator.getService(TalmeRoService.class)
            .getOnlineWorker(curTag);

        // Workers started here are never download-only.
        worker.setDownloadOnly(false);
        worker.setView(this);
        worker.setBatchMode(batchMode);
        worker.setLoading(true);
        worker.setNightMode(helpPay);
        worker.setShowProgress(payEnabled);
        // Auto buy is enabled only for non-preload loads. A preload leaves the worker's own
        // setting in place.
        if (!isPreload) {
            worker.setAutoBuy(true);
        }

        if (clearSelected) {
            worker.clearSelection();
        }
        // The retry flag is used once, so only the first load after a data callback clears the
        // selection a second time.
        if (needRetry) {
            needRetry = false;
            worker.clearSelection();
        }
        // the worker runs as its own thread
        ((Thread) worker).start();
        synchronized (waitLock) {
            waitLock.notifyAll();
        }
    }

    /**
     * Loads the mark's current chapter. Returns true only when a worker was started. It returns
     * false if the current id is past the total, if the chapter file already exists with content,
     * or if the id is already pending. The mark passed in is changed: its fetch chapter becomes
     * its current chapter.
     */
    public boolean preloadChapter(Mark next, boolean isPreload) {

        if (next.getCurChapterId() <= next.getTotalChapterCount()) {
            next.setFetchChapterId(next.getCurChapterId());//加载当前章节

            File next2 = OnlineTagUtils.getOnlineChapterFile(next);
            if (next2 != null && next2.exists() && next2.length() > 0) {
                Log.e("OnlineP", ", 文件已经存在" + next.getFetchChapterId() + " preload " + isPreload);
                return false;
            }

            Log.e("OnlineP", ", 尝试加入章节 " + next.getFetchChapterId() + " preload" + isPreload);
            if (!pendingChapterIds.add((long) next.getFetchChapterId())) {
                Log.e("OnlineP", ", 加入章节失败 " + next.getFetchChapterId() + " preload" + isPreload);
                return false;
            }
            Log.e("OnlineP", ", 加载在线的文件" + next.getFetchChapterId() + " preload " + isPreload);
            // The load uses batch mode and keeps the selection.
            startWorker(next, true, false, isPreload);
            return true;
        } else {
            Log.e("OnlineP", ", 总章节有问题 " + next.getFetchChapterId() + " , " + next.getTotalChapterCount() + " preload" + isPreload);

        }
        return false;
    }

    @Override
    public void showToast(String message) {
        if (this.listener != null) {
            this.listener.showToast(message);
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

    /**
     * Never a preload, so every load started here has auto buy on.
     */
    public final void startLoad(Mark mark, boolean batchMode, boolean clearSelected) {
        startWorker(mark, batchMode, clearSelected, false);
    }

    public void setBook(QRBook book) {
        this.book = book;
    }

    public void setListener(OnlineReadView view) {
        this.listener = view;
    }

    public void setPayEnabled(boolean enabled) {
        payEnabled = enabled;
    }

    public void setHelpPay(boolean helpPay) {
        this.helpPay = helpPay;
    }

    /**
     * Fetches the chapter after the mark's current one, or the one after that if the next file is
     * cached. For example, with current 5 and total 10: if 6 is cached and 7 exists, it returns.
     * If 6 is cached and 7 is not, it loads 7. If 6 is not cached, it loads 6. If current is at or
     * past the total, it does nothing. The mark passed in is changed.
     */
    public void prefetchNext(Mark next) {
        if (next.getCurChapterId() >= next.getTotalChapterCount()) {
            return;
        }
        next.setFetchChapterId(next.getCurChapterId() + 1);
        int nextChapterId = next.getFetchChapterId();

        int nextNext = nextChapterId;

        File next2 = OnlineTagUtils.getOnlineChapterFile(next);
        if (next2 != null && next2.exists() && next2.length() > 0) {
            if (isNextCached(next)) {
                return;
            }
            // If current+2 is over the total, the fetch stays on current+1.
            if (next.getCurChapterId() + 2 <= next.getTotalChapterCount()) {
                nextNext = next.getCurChapterId() + 2;
                next.setFetchChapterId(nextNext);
            }
        }
        // The id claimed here matches the mark's fetch chapter, which the result callbacks later
        // remove.
        if (!pendingChapterIds.add((long) nextNext)) return;
        startLoad(next, true, false);
    }
}
