package com.qq.reader.talmero.utils;

import android.text.TextUtils;

import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.bookhandle.module.bookchapter.online.ChapterBatchBuyInfo;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.OnlineChapter;
import com.qq.reader.core.utils.PreferenceHelper;

import java.util.List;

import app.ad.route.ReaderJumpUtil;

/**
 * The reader page's files and places outside the page: an online book's chapter files (its saved
 * chapter list), where to go back to, the one-time flags of local books, and the mark to open
 * when a stored one exists.
 */
public class ReadFileUtils {
    private static final String PREFS = "read_file_flags";

    public static void backToBookshelf(ReaderPageActivity readerPageActivity) {
        ReaderJumpUtil.backToMain(readerPageActivity);
    }

    public static void backToFileBrowser(ReaderPageActivity readerPageActivity) {
        ReaderJumpUtil.openFileReceive(readerPageActivity);
    }

    /** The online book's chapters as its saved chapter list has them. */
    public static List<OnlineChapter> getChapterFiles(ReaderPageActivity readerPageActivity, Mark mark) {
        ChapterBatchBuyInfo info = new ChapterBatchBuyInfo(mark);
        info.init();
        return info.getChapterList();
    }

    public static List<OnlineChapter> getReadFile(ReaderPageActivity readerPageActivity, Mark mark) {
        return getChapterFiles(readerPageActivity, mark);
    }

    public static boolean hasFlag(String key) {
        return PreferenceHelper.getBoolean(PREFS, key, false);
    }

    public static void writeFlag(String key) {
        PreferenceHelper.putBoolean(PREFS, key, true);
    }

    /**
     * The stored mark keeps the reading place; the incoming one wins when asked (preferIncoming),
     * or when the stored one has no chapter read yet (a book put on the shelf, chapter 0). The
     * incoming book name and author are kept either way, the stored ones where the incoming mark
     * has none (a mark holding only the book id).
     */
    public static Mark mergeMark(Mark incoming, Mark stored, boolean preferIncoming) {
        if (stored != null && TextUtils.isEmpty(incoming.getBookName())) {
            incoming.setBookName(stored.getBookName());
            incoming.setAuthor(stored.getAuthor());
        }
        if (preferIncoming || stored == null || stored.getCurChapterId() == 0) {
            return incoming;
        }
        stored.setBookName(incoming.getBookName());
        stored.setAuthor(incoming.getAuthor());
        return stored;
    }

    public static void openBookFile(ReaderPageActivity readerPageActivity, Mark mark) {
        ReaderJumpUtil.openFileReceive(readerPageActivity);
    }

    public static void resetReadFile() {
        PreferenceHelper.putBoolean(PREFS, "reading", false);
    }
}
