package com.qq.reader.audiobook.player;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.qq.reader.audiobook.player.model.PlayRecColumnBean;
import com.qq.reader.bookhandle.buy.BuyParamsBean;
import com.qq.reader.bookhandle.module.bookchapter.online.ChapterBatchBuyInfo;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.core.utils.PresenterHost;

import app.login.IntTask;

/**
 * Contract the player logic drives to update the player screen.
 */
public interface AudioPlayerView extends PresenterHost {

    /**
     * Takes a long position, while updateProgress takes int position and duration.
     */
    void seekTo(long integer);

    void setLoadingVisible(boolean b);

    void setDurationText(String s);

    void setChapterTitle(String name);

    void updateProgress(int position, int duration);

    void setBookInfo(String bookName, String coverUrl, String description);

    void setCollectVisible(boolean b);

    void setTimerVisible(boolean b);

    void setCoverVisible(boolean b);

    void setPlayMode(int mode);

    void setChapterInfo(String chapterId, String chapterName);

    void setAutoPlay(boolean autoPlay);

    void showLoading();

    void hideProgress();

    boolean isDownloadEnabled();

    void setSpeedEnabled(boolean value);

    boolean isBuyPanelShowing();

    void hideBuyPanel();

    void setBuffering(boolean b);

    void onBookLoaded();

    void setCoverImage(String audioPlayerViewCoverUrl);

    void resumePlayback();

    void pausePlayback();

    void refreshBookInfo();

    long getPlayPosition();

    void updateSpeedLabel();

    boolean isChapterLocked();

    /**
     * Several adjacent parameters share int or String types, so callers must keep the exact order.
     * Swapped arguments still compile.
     */
    void showBuyPanel(String bookName, String author, int bookStatus, int typeId, String bookId, int position, String chapterId, int i, int titleResId, String title, boolean isVip, int balance, int yuanbao, BuyParamsBean bean);

    void setFavorite(boolean b);

    void executeTask(IntTask task);

    void onPlayCompleted();

    void onPlayStarted();

    void showProgress();

    void onPlayError();

    void onPlayPaused();

    boolean isPlaybackReady();

    void stopPlayback();

    void setMark(@NonNull Mark currentMark);

    void setRecommendColumn(PlayRecColumnBean b);

    void setSleepTimer(boolean started, long chapterId);

    /**
     * The first argument is an event code, and the bundle carries that event's data.
     */
    void onPlayerEvent(int event_speed_changed, Bundle bundle);

    /**
     * Same ordering rule as showBuyPanel: neighbouring int and String parameters are easy to swap
     * unnoticed.
     */
    void loadChapter(String bookname, String bookId, int typeId, int bookStatus, String author, int price,
                     int index, String chapterId, boolean isVip, int wordCount, int balance, Mark currentMark,
                     ChapterBatchBuyInfo batch, int autoBuy, BuyParamsBean bean);
}
