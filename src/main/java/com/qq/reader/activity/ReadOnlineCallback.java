/*
 * Implements the online-read view for ReaderPageActivity by turning loader events into messages
 * sent to the activity's handler. The data, state, result and chapter-result paths also clear the
 * loading flag and hide the loading dialog. Load errors that need an unlock may first wait on an
 * unlock ad, whose callback returns to sendChapterResult.
 */
package com.qq.reader.activity;

import android.content.Context;
import android.os.Message;

import app.account.LoginUser;
import app.bookdetail.OnlineChapterState;
import app.bookdetail.OnlineReadView;
import app.ui.toast.ReaderToast;

import com.qq.reader.ServiceLocator;
import com.qq.reader.adv.AdvLogicManager;
import com.qq.reader.bookhandle.online.ReadOnlineFile;
import com.qq.reader.bookhandle.online.ReadOnlineResult;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.monitor.performance.LaunchTimeReporter;
import com.qq.reader.common.monitor.v1.StatEventBuilder;
import com.qq.reader.module.readpage.AppDownloadAdUnlockManager;
import com.qq.reader.talmero.fileparse.FileGroup;
import com.qq.reader.talmero.utils.AdSizeUtils;

import java.util.List;

public class ReadOnlineCallback implements OnlineReadView {
    final public ReaderPageActivity activity;
    @Override
    public void showToast(String message) {
        // Posted so the toast is built on the handler's thread rather than the caller's.
        activity.mHandler.post(() -> ReadOnlineCallback.this.showMessage(message));
    }
    @Override
    public Context getContext() {
        // Hands out the application context rather than the activity itself.
        return activity.getApplicationContext();
    }
    @Override
    public void onMarkChanged(Mark p0) {
        Message msg = Message.obtain();
        msg.what = 100002;
        msg.arg1 = p0.getTotalChapterCount();
        msg.obj = p0.getBookId();
        activity.getHandler().sendMessage(msg);
    }
    @Override
    public void onDataLoaded(Mark mark, ReadOnlineResult result, OnlineChapterState state) {
        Message msg = new Message();
        msg.what = 1111;
        msg.obj = result;
        activity.getHandler().sendMessage(msg);
        ReaderPageActivity.setLoading(activity, false);
        ReaderPageActivity.hideLoadingDialog(activity);
        activity.onBookPrepared();
    }
    @Override
    public void onFilesLoaded(List<ReadOnlineFile> filesFromNetWork) {
        // Each network file's chapter id is handed to the parser's multi-file group; an empty list
        // does nothing. The parser is cast to FileGroup.
        for (ReadOnlineFile fileFromNetWork : filesFromNetWork) {
            ((FileGroup) ReaderPageActivity.getFileParser(activity)).getMultiFile().findNewFile(fileFromNetWork.getChapterId());
        }
    }
    @Override
    public void onLoadingChanged(boolean show) {
        Message msg = Message.obtain();
        msg.what = 202408091;
        // obj is the string "1" to show loading and null to hide it.
        msg.obj = show ? "1" : null;
        activity.getHandler().sendMessage(msg);
    }
    @Override
    public void onLoadError(Mark mark, ReadOnlineResult result, int statusCode) {
        // The ad route needs all three: a result that needs an unlock, the ad manager updating,
        // and unlock ads enabled. A null result always takes the direct route.
        boolean isCheckLevelFailAdStrategy = result != null && result.needsUnlock() && AdvLogicManager.getInstance().isUpdating() && AdSizeUtils.isUnlockAdEnabled();
        // Even when the ad route applies, a missing unlock manager or no network sends the chapter
        // result at once.
        if (!isCheckLevelFailAdStrategy || ReaderPageActivity.getAdUnlockManager(activity) == null || !AdvLogicManager.getInstance().isNetworkAvailable()) {
            this.sendChapterResult(mark, result);
        } else {
            ReaderPageActivity adActivity = activity;
            AppDownloadAdUnlockManager adManager = ReaderPageActivity.getAdUnlockManager(adActivity);
            // AdUnlockCallback keeps the mark and result and calls sendChapterResult once the ad
            // fails or succeeds, so the result is delayed, not dropped.
            adManager.checkAndRequestAd(mark.getBookId(), new AdUnlockCallback(this, mark, result));
        }
    }
    @Override
    public void onStateReady(Mark mark, OnlineChapterState state) {
        LaunchTimeReporter.Companion.getInstance().reportReaderReady();
        // The message is obtained with the handler as target, so sendToTarget delivers code 1110
        // with the mark.
        Message msg = Message.obtain(activity.getHandler(), 1110, mark);
        msg.sendToTarget();
        // The buy-button stat is reported and the pages redrawn only when the button is shown and
        // the mark is non-null.
        if (ReaderPageActivity.isBuyButtonShown(activity) && mark != null) {
            new StatEventBuilder.Builder("reading").setDataType("bid").setDataId(String.valueOf(mark.getBookId())).setPosition("buyButton").setExtra(String.valueOf(mark.getFetchChapterId())).build().report();
            activity.getHandler().post(new BuyButtonRefreshTask(this));
        }
        ReaderPageActivity.setLoading(activity, false);
        ReaderPageActivity.hideLoadingDialog(activity);
        activity.onBookPrepared();
    }
    @Override
    public void onResultReady(Mark mark, ReadOnlineResult result) {
        Message msg = activity.getHandler().obtainMessage();
        msg.what = 1207;
        msg.arg1 = result.getResultCode();
        msg.obj = result;
        activity.getHandler().sendMessage(msg);
        ReaderPageActivity.setLoading(activity, false);
        ReaderPageActivity.hideLoadingDialog(activity);
    }
    @Override
    public void onFinish() {
        LoginService loginService = ServiceLocator.getService(LoginService.class);
        LoginUser user = loginService.getLoginUser();
        // Only a non-null user whose login flag is false is marked verified.
        if (user != null && !user.isLoginFlag()) {
            user.setVerified(true);
        }
    }
    /**
     * Sends code 1112 with the result, its result code, and in arg2 the direction from the current
     * to the fetched chapter. It then clears loading, passes the mark to the activity's mark-edit
     * hook and hides the dialog.
     */
    public final void sendChapterResult(Mark mark, ReadOnlineResult result) {
        Message msg = new Message();
        msg.what = 1112;
        // Both mark and result are dereferenced here, so each must be non-null.
        msg.arg1 = result.getResultCode();
        msg.obj = result;
        int curChapterId = mark.getCurChapterId();
        int fetchChapterId = mark.getFetchChapterId();
        // 3: same chapter, 6: jump of more than one chapter, 1: next chapter, 2: previous chapter
        int loadResult = curChapterId == fetchChapterId ? 3 : (Math.abs(fetchChapterId - curChapterId) > 1 ? 6 : (curChapterId < fetchChapterId ? 1 : 2));
        // Example with current chapter 5: fetched 5 gives 3, fetched 6 gives 1, fetched 4 gives 2,
        // fetched 8 gives 6.
        msg.arg2 = loadResult;
        activity.getHandler().sendMessage(msg);
        ReaderPageActivity.setLoading(activity, false);
        ReaderPageActivity.invokeOnMarkEdit(activity, mark);
        ReaderPageActivity.hideLoadingDialog(activity);
    }
    public ReadOnlineCallback(ReaderPageActivity activity) {
        this.activity = activity;
    }
    /**
     * Static entry that AdUnlockCallback uses to reach sendChapterResult.
     */
    public static void forwardChapterResult(ReadOnlineCallback callback, Mark mark, ReadOnlineResult result) {
        callback.sendChapterResult(mark, result);
    }
    private void showMessage(String message) {
        // Builds the toast with the activity as context and a duration of 1500.
        ReaderToast.makeCharText(activity, message, 1500).show();
    }

    /** An unlock ad shown for the chapter is on screen. */
    public boolean showing;

    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }
}
