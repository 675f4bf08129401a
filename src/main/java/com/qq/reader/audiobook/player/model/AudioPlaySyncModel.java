/*
 * Keeps the audio player's shared current bookmark in step with playback and pushes it to local
 * storage and cloud sync. The methods work on the Mark returned by PlayContentManager, mutating it
 * in place and saving it through the bookmark handle from ServiceLocator. When the book already
 * has a stored bookmark, a clone goes to commitBook, which uploads it and notifies
 * CloudBookmarkSync of the progress change. One lazily created instance is shared;
 * syncPlayProgress and the receiver reach it through getInstance.
 */
package com.qq.reader.audiobook.player.model;

import android.os.Handler;

import audiobook.playback.PlayContentManager;

import com.qq.reader.BookHandleService;
import com.qq.reader.audiobook.R;
import com.qq.reader.bookhandle.db.handle.LocalSaveLastBookmarkHandle;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.entity.audio.player.core.PlayInfo;
import com.qq.reader.ServiceLocator;
import com.tencent.mars.xlog.Log;

import app.audio3.AudioPlayController;

import app.reader.MarkUtils;

import cloud.CloudBookmarkSync;

public class AudioPlaySyncModel {
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    public static volatile AudioPlaySyncModel instance;
    public Handler handler;

    public AudioPlaySyncModel() {
    }

    public static AudioPlaySyncModel getInstance() {
        if (instance == null) {
            synchronized (AudioPlaySyncModel.class) {
                if (instance == null) {
                    instance = new AudioPlaySyncModel();
                }
            }
        }
        return instance;
    }

    public final Mark getCurrentMark() {
        return PlayContentManager.getInstance().getCurrentMark();
    }

    /**
     * Uploads the mark and reports the progress change keyed by the file name of its current
     * chapter; it does not check for a stored bookmark itself, so the callers in this class check
     * hasBookmark first.
     */
    public void commitBook(Mark mark) {
        long bookId = mark.getBookId();
        Log.d("AudioPlaySyncModel", "doCloudSynCommitBook bid = " + bookId + " chapterId = " + mark.getCurChapterId());
        String cloudKey = mark.getReadFileName(mark.getCurChapterId());
        pushMarkToCloud(mark);
        CloudBookmarkSync.notifyProgressChanged(BaseApplication.getInstance(), bookId, cloudKey, mark);
    }

    /**
     * Same work as commitBook, but does nothing unless the book already has a stored bookmark.
     */
    public void updateBook(Mark mark) {
        if (!hasBookmark(mark)) {
            return;
        }
        long bookId = mark.getBookId();
        Log.d("AudioPlaySyncModel", "doCloudSynUpdateBook bid = " + bookId + " chapterId = " + mark.getCurChapterId());
        String cloudKey = mark.getReadFileName(mark.getCurChapterId());
        pushMarkToCloud(mark);
        CloudBookmarkSync.notifyProgressChanged(BaseApplication.getInstance(), bookId, cloudKey, mark);
    }

    /**
     * Copies start point, chapter, progress text and chapter name from the given mark onto the
     * current mark and stamps the time; a null on either side makes this a no-op. The local save
     * and the upload each get their own clone(), while the change notification gets the shared
     * mark.
     */
    public void saveMark(Mark mark) {
        Mark curMark = getCurrentMark();
        if (mark == null || curMark == null) return;
        curMark.setOperateTime(System.currentTimeMillis());
        curMark.setStartPoint(mark.getStartPoint());
        curMark.setCurChapterId(mark.getCurChapterId());
        curMark.setPercentStr(mark.getPercentStr());
        curMark.setLastReadChapterName(mark.getLastReadChapterName());
        ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().saveBookmark(curMark.clone(), true);
        ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().notifyBookmarkChanged(curMark);
        CloudBookmarkSync.uploadMark(BaseApplication.getInstance(), curMark.clone());
    }

    public final void pushMarkToCloud(Mark mark) {
        CloudBookmarkSync.uploadMark(BaseApplication.getInstance(), mark);
    }

    /**
     * True only when the mark is non-null and the bookmark handle finds a stored mark for its book
     * id.
     */
    public final boolean hasBookmark(Mark mark) {
        return mark != null && ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().getMark(String.valueOf(mark.getBookId())) != null;
    }

    /**
     * Drops the handler and tells CloudBookmarkSync to release; the singleton itself stays for
     * later getInstance calls.
     */
    public void release() {
        Log.i("AudioPlaySyncModel", "release");
        handler = null;
        CloudBookmarkSync.releaseSync(BaseApplication.getInstance());
    }

    public void resetStartPoint() {
        Log.i("AudioPlaySyncModel", "resetStartPoint");
        Mark curMark = getCurrentMark();
        // A negative start point is left unchanged. A value of zero or more is rewound to 0 and
        // written to the last-mark store and the bookmark table before the cloud commit.
        if (curMark != null && curMark.getStartPoint() >= 0) {
            curMark.setStartPoint(0);
            curMark.setOperateTime(System.currentTimeMillis());
            LocalSaveLastBookmarkHandle.saveLastMark(curMark);
            ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().saveBookmark(curMark, true);
            if (hasBookmark(curMark)) {
                commitBook(curMark.clone());
            }
        }
    }

    public void setChapterId(int cid) {
        Mark curMark = getCurrentMark();
        if (curMark != null) {
            Log.d("AudioPlaySyncModel", "setChapterId bid= " + curMark.getBookId() + " curChapterId = " + curMark.getCurChapterId() + " chapterid=" + cid);
            curMark.setCurChapterId(cid);
        }
    }

    /**
     * The startPoint argument is only logged; the saved position comes from the player through
     * getPlayPosition.
     */
    public void syncAudioBook(long chapterid, String chapterName, long startPoint) {
        Mark curMark = getCurrentMark();
        boolean differentChapter = false;
        if (curMark != null) {
            Log.d("AudioPlaySyncModel", "syncAudioBook bid = " + curMark.getBookId() + " progress = " + startPoint + " chapterName = " + chapterName);
            differentChapter = curMark.getCurChapterId() != chapterid;
            curMark.setOperateTime(System.currentTimeMillis());
            // Audio marks keep their start point here. For other marks the player position
            // replaces it unless the chapter changed, the position is 0 and the mark is not a
            // comment mark. For example, moving from chapter 5 to 6 at position 0 keeps the old
            // start point, while staying on chapter 5 at position 0 writes 0.
            if (!MarkUtils.isAudioMark(curMark)) {
                long realStartPoint = AudioPlayController.getInstance().getPlayPosition();
                boolean shouldOverride = MarkUtils.isCommentMark(curMark)
                        || realStartPoint > 0
                        || !differentChapter;
                if (shouldOverride) {
                    curMark.setStartPoint(realStartPoint);
                } else {
                    Log.i("AudioPlaySyncModel", "syncAudioBook skip override startPoint: " +
                            "TTS text book, progress=0, keep existing startPoint=" + curMark.getStartPoint() +
                            ", oldChapter=" + curMark.getCurChapterId() + ", newChapter=" + chapterid);
                }
            }
            // The long chapter id is narrowed to int here and also formatted into the progress
            // text.
            curMark.setCurChapterId((int) chapterid);
            curMark.setPercentStr(CommonUtility.formatString(R.string.listen_progress_chapter, chapterid));
            curMark.setLastReadChapterName(chapterName);
            ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().saveBookmark(curMark, true);
            PlayContentManager.getInstance().updateMark(curMark);
            if (hasBookmark(curMark)) {
                commitBook(curMark.clone());
            }
        }
        // differentChapter stays false when there is no current mark, so the read-book bar is
        // refreshed only after a real chapter change.
        if (differentChapter) {
            ServiceLocator.getService(BookHandleService.class).tryUpdateReadBookBar(curMark);
        }
    }

    public void syncMarkFields(Mark mark) {
        Log.i("AudioPlaySyncModel", "syncAudioBook");
        Mark curMark = getCurrentMark();
        // A highlight mark only renames the current mark when the names differ; the remaining
        // fields are synced only when both marks share a book id.
        if (curMark != null && MarkUtils.isHighlightMark(mark)) {
            if (!mark.getBookName().equals(curMark.getBookName())) {
                curMark.setBookName(mark.getBookName());
                Log.d("AudioPlaySyncModel", "syncAudioBook update bookname to " + mark.getBookName());
            }
        }
        if (mark != null && curMark != null
                && mark.getBookId() == curMark.getBookId()) {
            Log.d("AudioPlaySyncModel", "syncAudioBook bid = " + mark.getBookId() + " startPoint = " + mark.getStartPoint());
            Log.d("AudioPlaySyncModel", "syncAudioBook curbid = " + curMark.getBookId() + " curStartPoint = " + curMark.getStartPoint() + ";getAutoPay:" + mark.getAutoPay());
            curMark.setOperateTime(System.currentTimeMillis());
            curMark.setCurChapterId(mark.getCurChapterId());
            curMark.setPercentStr(mark.getPercentStr());
            curMark.setLastReadChapterName(mark.getLastReadChapterName());
            curMark.setAutoPay(mark.getAutoPay());
            // For comment marks the start point is taken from the player, not from the given mark;
            // other mark types keep their existing start point.
            if (MarkUtils.isCommentMark(curMark)) {
                curMark.setStartPoint(AudioPlayController.getInstance().getPlayPosition());
            }
            ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().saveBookmark(curMark, true);
            LocalSaveLastBookmarkHandle.saveLastMark(curMark);
            if (hasBookmark(curMark)) {
                commitBook(curMark.clone());
            }
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Passes the player's current chapter id and name, with the given progress, into
     * syncAudioBook; without play info nothing is synced.
     */
    public void syncPlayProgress(long progress) {
        PlayInfo playInfo = AudioPlayController.getInstance().getPlayInfo();
        if (playInfo != null) {
            Log.d("AudioPlaySyncModel", "syncPlayProgress chapterid=" + playInfo.getChapterId());
            AudioPlaySyncModel.getInstance().syncAudioBook(playInfo.getChapterId(), playInfo.getChapterName(), progress);
        }
    }
}
