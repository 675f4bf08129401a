package com.qq.reader.module.readpage;

import android.content.Context;
import android.os.Handler;

import com.qq.reader.common.mark.Mark;
import com.qq.reader.model.book.entity.book.QRBook;
import com.qq.reader.model.book.entity.book.QRTingBook;

import reader.tts.BaseTtsController2;

/**
 * The reader page's chapter places for bookmarks, notes and cloud progress: a local book's
 * chapter marks map a file offset to {chapter, offset in the chapter}; the chapter info fetched
 * for the cloud is kept until the page comes back to the front.
 */
public class CloudSyncManager {
    public Context context;
    public Handler handler;
    public String chapterInfo;
    public Mark[] chapterMarks;

    public CloudSyncManager(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }
    public void addBook(Object object0) {}
    public void commitBook(Object object0, QRTingBook qRTingBook, Object object2) {}
    public String getChapterInfo() {
        return chapterInfo;
    }
    public void initCloudTag(Object object0, Object object1, Object object2) {}
    public void updateBook(Object object0, QRTingBook qRTingBook, Object object2) {}

    /** The page is in front again: the chapter info is fetched anew when next asked for. */
    public void resume() {
        chapterInfo = null;
    }

    /** The bookmark's reading place goes to the cloud (logged-in users only, as the cloud decides). */
    public void syncProgress(BaseTtsController2 core, QRBook book, Object bookmark) {
        if (!(bookmark instanceof Mark)) {
            return;
        }
        Mark mark = (Mark) bookmark;
        com.qq.reader.cservice.cloud.CloudActionManager.getInstance(context).syncReadProgress(mark.getBookId(),
                mark.getCurChapterId(), (int) mark.getStartPoint(), mark.getCloudSynTime(), 0L);
    }

    public void setChapterMarks(Mark[] chapterMarks) {
        this.chapterMarks = chapterMarks;
    }

    /**
     * {chapter number (1 for the first chapter mark), offset from that chapter's start} of a file
     * offset; {0, offset} while no chapter marks are known or before the first one.
     */
    public int[] getPageOffsets(BaseTtsController2 core, QRBook book, long offset, boolean needPadding) {
        Mark[] marks = chapterMarks;
        int chapter = 0;
        long start = 0L;
        if (marks != null) {
            for (int i = 0; i < marks.length; i++) {
                if (marks[i] != null && marks[i].getStartPoint() <= offset) {
                    chapter = i + 1;
                    start = marks[i].getStartPoint();
                }
            }
        }
        return new int[]{chapter, (int) (offset - start)};
    }
}
