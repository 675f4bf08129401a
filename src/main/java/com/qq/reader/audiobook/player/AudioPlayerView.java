/*
 * Declares what the audiobook player screen must offer, grouped by concern: book and chapter
 * display, progress and playback controls, buying, unlocking and login, dialogs, downloads, and
 * recommendations with free listening time. It extends PresenterHost. Only the no-argument
 * refreshDownloadState has a body, and it delegates to the boolean version with false. Every other
 * method is left to implementers.
 */
package com.qq.reader.audiobook.player;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.qq.reader.audiobook.player.model.PlayRecColumnBean;
import com.qq.reader.bookhandle.buy.BuyParamsBean;
import com.qq.reader.bookhandle.module.bookchapter.online.ChapterBatchBuyInfo;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.core.utils.PresenterHost;

import app.login.IntTask;

public interface AudioPlayerView extends PresenterHost {

    // ---- book and chapter

    void updateBookInfo(String authorCp, String bookName, String stlCpId);

    void setIntroAuthor(String author);

    void onMarkChanged(@NonNull Mark mark);

    void loadCover(boolean defaultCover, long bookId);

    void updateTextPlay(String currentText, String nextText);

    void reportPushClick(long bookId);

    void startLoadingAnimation();

    // ---- progress and controls

    void setTotalTime(String totalTime);

    void setCurrentTime(String currentTime);

    void onBufferProgress(int type, int progress);

    void resetProgress();

    void setPrevClickable(boolean clickable);

    void setNextClickable(boolean clickable);

    void handleMediaButton();

    void onStartPlay();

    /**
     * The pending-seek state is split across getSeekPosition, isSeekPending and setSeekPending, so
     * the caller reads the position and clears the flag through separate calls.
     */
    long getSeekPosition();

    boolean isSeekPending();

    void setSeekPending(boolean pending);

    boolean isProgressTracking();

    // ---- buying, unlocking and login

    void setMoreVisible(boolean visible);

    void refreshAd(boolean force);

    void hideAd();

    void showUnlockDialog();

    void showBuyDialog();

    void showBuyBookDialog(String bookId, String bookName, int bookPrice, int bookDisPrice,
                           String discountEndTime, int readCoin, String msgUrl, int needPayMoney, int saleType,
                           String authorTicket, boolean isAudio, int prePay, int payTotalType, BuyParamsBean buyParams);

    void showDradeLioDialog(String bookId, String bookName, int bookPrice, int bookDisPrice,
                            String discountEndTime, int readCoin, int needPayMoney, String msgUrl, boolean autoBuy,
                            int supportBubble, int payAction, Mark mark, ChapterBatchBuyInfo batchBuyInfo,
                            int payTotalType, BuyParamsBean buyParams);

    /**
     * nextTask is passed along with the login request instead of being run here.
     */
    void loginWithNextTask(IntTask nextTask);

    void updateAutoBuyState(boolean added);

    // ---- dialogs

    void handleRequest(int flag, Bundle extra);

    /**
     * Lets callers check whether a dialog is already up before they open another.
     */
    boolean isDialogShowing();

    void showWaitDialog();

    boolean dismissLoadingOnBack();

    // ---- downloads

    void refreshDownloadState(boolean autoHide);

    /** The download row read again from the book's download state, no download just finished. */
    default void refreshDownloadState() {
        refreshDownloadState(false);
    }

    void showDownloadingState();

    void onDownloadFailed();

    void setDownloadScope(int type);

    // ---- recommendations and free listening time

    void onRecommendInfo(boolean show);

    void onRecommendData(PlayRecColumnBean recColumnBean);

    void showFreeTimeDialog();

    void refreshFreeTimeViews();

    void pauseFreeTime();

    void resumeFreeTime();
}
