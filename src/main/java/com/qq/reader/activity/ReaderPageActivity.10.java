package com.qq.reader.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.BookHandleService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.adv.AdLogicManager;
import com.qq.reader.bookhandle.db.handle.BookLimitFreeHandler;
import com.qq.reader.bookhandle.module.bookchapter.online.OnlineChapterHandle;
import com.qq.reader.common.download.DownloadBookTask;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.monitor.CommonStatInterface;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.qq.reader.model.book.entity.book.QRBook;
import com.qq.reader.model.book.entity.book.QREPubBook;
import com.qq.reader.module.readpage.BookDirectoryController;
import com.qq.reader.module.readpage.PageBottomAdv;
import com.qq.reader.module.readpage.ReaderDetailManager;
import com.qq.reader.module.readpage.ReaderPageSwitcher;
import com.qq.reader.talmero.R;
import com.tencent.mars.xlog.Log;
import com.ixlefen.adsdk.constant.AdLogicSetting;
import java.util.HashMap;

import bookmark.BookmarkHelper;
import converter.StringConverter;
import download.DownloadNotifier;
import listen.ListenStateListener;
import app.login.IntTask;
import app.bookdetail.OnlineReadProvider;
import app.lannebex.LanneBexListener;
import app.readtask.ReaderPageTaskManager;
import app.settings.SettingsStore;
import app.ui.toast.ReaderToast;

@Route(path = "/readerengine/ReaderPageActivity")
public class ReaderPageActivity extends ReaderBaseActivity implements ReaderEventListener {
    public ReaderIOTask ioTask;
    public BookDirectoryController pageLoader;
    public ReaderDetailManager adController2;
    public PageBottomAdv bottomAdv;
    public int chapterIndex;
    public boolean isFullScreen;
    public QRBook currentBook;
    public OnlineReadProvider pageController;
    public OnlineChapterHandle onlineChapterHandle;
    public BookmarkHelper bookmarkHelper;
    public final boolean isLandscape;
    public int chapterIndex2;
    public long lastTime;
    public final LanneBexListener touchListener;
    public final LanneBexListener lanneBexListener;
    public ReaderPageSwitcher pageSwitcher;
    public boolean isAdShown;
    public boolean isAdDialogShowing;
    public Mark currentMark;
    public final ListenStateListener adHandler;
    public ReaderPageTaskManager bookSource;
    public Mark[] marrays;
    public boolean isBookmarkAdded2;
    public boolean isAdShowing2;

    /**
     * Any missing link in the chapter, info or book chain counts as not special.
     */
    public final boolean isSpecialBook() {
        if (onlineChapterHandle == null) {
            return false;
        }
        if (onlineChapterHandle.getChapterInfo() == null) {
            return false;
        }
        if (onlineChapterHandle.getChapterInfo().getBookInfo() == null) {
            return false;
        } else {
            return onlineChapterHandle.getChapterInfo().getBookInfo().getBookType() == 2;
        }
    }

    public void showAdFreeTip(long adLogicId) {
        // ad-free duration in milliseconds
        long stick = AdLogicSetting.getFreeAdDuration();
        if (stick <= 0) {
            return;
        }

        // Float division before rounding keeps partial minutes. 1,800,000 ms shows 30, and 90,000
        // ms rounds 1.5 up to 2.
        startFreeAdWithParams(adLogicId, stick,
                "成功开启" + Math.round((float) stick / 60000) + "分钟无广告阅读");
    }

    public void reportMarkStat(String statKey) {
        if (TextUtils.isEmpty(statKey))
            return;

        // Skips reporting when the intent carries no mark, so the event always includes a bid.
        if (getIntent() == null
                || getIntent().getParcelableExtra("com.qq.reader.mark") == null)
            return;

        Mark thisMark = (Mark) getIntent().getParcelableExtra("com.qq.reader.mark");
        HashMap<String, String> statMap = new HashMap<>();
        if (thisMark != null)
            statMap.put("bid", String.valueOf(thisMark.getBookId()));
        CommonStatInterface.reportEvent(statKey, statMap);
    }

    public void releaseAdvAndClear() {
        if (bottomAdv != null)
            bottomAdv.onResume();
        clearReaderState();
    }

    /**
     * The task is built once and cached, so later calls return the task bound to the first mark
     * and ignore their own tag.
     */
    public ReaderIOTask getBookIOTask(Mark tag) {
        if (ioTask == null) {
            ioTask = new ReaderIOTask() {
                @Override
                public void run() {
                    {
                        // Limit-free books also record the current chapter, then post the same
                        // 1214 message as every other book.
                        if (BookLimitFreeHandler.getInstance().isLimitFreeBook(tag.getBookId())) {
                            BookLimitFreeHandler.getInstance().updateChapter(tag.getBookId(),
                                    tag.getCurChapterId());
                            Message msg = null;
                            msg = Message.obtain();
                            msg.what = 1214;
                            msg.obj = tag;
                            ReaderPageActivity.this.getHandler().sendMessage(msg);
                            return;
                        }
                        Message msg = null;
                        msg = Message.obtain();
                        msg.what = 1214;
                        msg.obj = tag;
                        ReaderPageActivity.this.getHandler().sendMessage(msg);
                        return;
                    }
                }
            };
        }
        return ioTask;
    }

    public final void downloadWholeBook() {
        if (pageController != null) {
            if (!downloadBook(pageController.getMark())) {
                ReaderToast.makeTextRes(this, R.string.download_failed_tip, 0).show();
            }
        } else {
            downloadHardCoverBook(currentMark);
        }
    }

    /**
     * Missing extras or a missing mark count as not online.
     */
    public final boolean isIntentOnlineBook() {
        final Bundle args = getIntent().getExtras();
        if (args == null)
            return false;

        final Mark mark = (Mark) args.getParcelable("com.qq.reader.mark");
        if (mark == null)
            return false;
        return mark.isOnlineBook();
    }

    /**
     * The delayed reset only happens in scroll mode and only when not switching to a local book.
     */
    public final void maybeScheduleAdCheck(boolean isSwitchToLocal) {
        if (!isSwitchToLocal && SettingsStore.UserConfig.isCurReadScroll()) {
            mHandler.postDelayed(this::resetAnimMode, 500L);
        }
    }

    public final void restoreAdvPosition() {
        int id = AdLogicManager.getInstance().getRetryCount();
        int pos = getNextPlacement(id);
        AdLogicManager.getInstance().setPlacement(pos);
    }

    public void reportStatEvent(String action, String page, String ywSubName,
                                String abtest, String ywPage, String ywExpoCount, String eid,
                                String trace, String pdid, String busiData) {
        new StatEvent.StatEventBuilder(action, page)
                .setSubName(ywSubName)
                .setAbtest(abtest)
                .setYwPage(ywPage)
                .setExpoCount(ywExpoCount)
                .setEid(eid)
                .setPdid(pdid)
                .setBusiData(busiData)
                .setTrace(trace)
                .build()
                .report();
    }

    public final void pausePageTurning() {
        if (pageLoader != null) {
            // The second panel is dismissed only while the loader is showing, but the loader
            // itself is always dismissed.
            if (pageLoader.isShowing()) {
                if (adController2 != null && adController2.isShowing()) {
                    adController2.dismiss();
                }
            }
            pageLoader.dismiss();
        }
    }

    /**
     * Finds the entry whose range covers point, where each entry runs from its start point up to
     * the next entry's start. With starts [0, 100, 250], point 150 gives entry 1 and point 300
     * gives entry 2. Returns an empty string when there are no entries or when the first entry is
     * the cover entry.
     */
    public final String getDescriptionAtPoint(long point) {
        String msg = "";
        if (marrays != null && marrays.length > 0) {
            if (marrays[0].getDescriptionStr().equalsIgnoreCase("首页")) {
                return msg;
            }
            // first EPUB entry with an unresolved (negative) start point
            int end = -1;
            for (int num = 1; num < marrays.length; num++) {
                long ofset = marrays[num].getStartPoint();
                // A point before this start belongs to the previous entry. For point 50 and starts
                // [0, 100, 250], the loop stops at entry 1 and returns entry 0.
                if (point < ofset) {
                    msg = marrays[num - 1].getDescriptionStr();
                    break;
                } else if (point == ofset) {
                    msg = marrays[num].getDescriptionStr();
                    break;
                } else {
                    // A negative start is never greater than a non-negative point, so unresolved
                    // EPUB entries always land in this branch. The last entry is never recorded.
                    if (currentBook instanceof QREPubBook) {
                        if (ofset < 0 && end < 0
                                && num < marrays.length - 1) {
                            end = num;
                        }
                    }
                }
            }

            // When no range matched but an unresolved EPUB entry was seen, the entry just before
            // it is used.
            if (end > 0
                    && msg.equalsIgnoreCase("")) {
                msg = marrays[end - 1].getDescriptionStr();
            }

            // A point past the last start belongs to the last entry. With a single entry the loop
            // never runs, so only this check can match.
            if (msg.equalsIgnoreCase("")
                    && point > marrays[marrays.length - 1].getStartPoint()) {
                msg = marrays[marrays.length - 1].getDescriptionStr();
            }
        }
        return msg;
    }

    /**
     * Returns true when the request was handled, which includes deferring it to login. It returns
     * false only for status 4, for an unhandled status, or for an exception on the URL path, and
     * the caller shows a failure toast only then.
     */
    public boolean downloadBook(final Mark mark) {
        if (mark.getDownloadUrl() == null || mark.getDownloadUrl().length() == 0) {
            final LoginService loginService =
                    ServiceLocator.getService(LoginService.class);
            if(! loginService.isLogin()){
                // After a successful login the whole download is retried with the same mark.
                mLoginNextTask = new IntTask() {
                    @Override
                    public void doTask(final int resultCode) {
                        // 1: login succeeded
                        if (resultCode == 1) {
                            ReaderPageActivity.this.downloadBook(mark);
                        }
                    }
                };
                startLogin();
                return true;
            }

            if (onlineChapterHandle == null) {
                // Created once from a clone of the first mark and reused by later calls.
                onlineChapterHandle = new OnlineChapterHandle(getApplicationContext(), mark.clone());
            }

            onlineChapterHandle.setHandler(mHandler);
            int batchStatus = onlineChapterHandle.checkDownloadStatus();
            // Status -2 skips preparation and goes straight to the unavailable handling.
            if (batchStatus != -2)
                onlineChapterHandle.prepareDownload();

            switch (batchStatus) {
                case 1:
                    handleBookDownloaded("" + mark.getBookId());
                    return true;
                case 0:
                case 2:
                case 3:
                    downloadAllChapters(mark, batchStatus);
                    return true;

                case 4:
                    ReaderToast.makeTextRes(ReaderPageActivity.this, R.string.download_failed_tip,
                            0).show();
                    return false;

                case -2:
                    handleDownloadUnavailable();
                    return true;
            }
            return false;
        } else {
            try {
                final long bookID = mark.getBookId();
                DownloadBookTask task = mark.getDownloadTask();
                task.setNetChannel(StringConverter.toNetChannel("" + mark.getBookId()));
                DownloadNotifier.startDownload(task, ReaderPageActivity.this,
                        true);
                ServiceLocator.getService(BookHandleService.class).getBookmarkHandle()
                        .updateBookPath(bookID, currentBook.getBookPath());
                return true;
            } catch (Exception e) {
                Log.printErrStackTrace("ReaderPageActivity", e, null, null);
                Log.e("ONLINE", "downLoadWholeBook NumberFormatException : " + e.toString());
                return false;
            }
        }
    }

    public final boolean isSimpleAnimMode() {
        return !canShowPageTurnHint() && CommonConfig.getAnimMode() == 4
                && !pageSwitcher.isAnimating();
    }

    public void onStartReading() {
        // Counts every call, so the read-start callback fires only on the first one. If bookSource
        // is null then, it is never fired.
        chapterIndex++;
        if (chapterIndex == 1) {
            if (bookSource != null) {
                bookSource.onReadStart();
            }
        }

    }

    public final void onResumeCheck() {
        if (!isBookmarkAdded2)
            return;

        // The flag is cleared before the page checks, so one flagged resume triggers at most one
        // refresh, even when the page is invalid.
        isBookmarkAdded2 = false;
        if (pageSwitcher == null || pageSwitcher.getBookCore() == null
                || pageSwitcher.getBookCore().getCurrentPage() == null
                || !pageSwitcher.getBookCore().getCurrentPage().isValid())
            return;

        markSeekShown();
        if (bookSource != null) {
            bookSource.onPageRefresh();
        }
    }
}
