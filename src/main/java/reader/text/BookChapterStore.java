package reader.text;

import android.content.Context;

import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.utils.OnlineTagUtils;
import com.qq.reader.core.utils.FileUtils;

import java.io.File;

/**
 * The chapter files of an online book on disk: one UTF-8 text file per chapter in the book's
 * folder (see OnlineTagUtils), beside the book's chapter list (the TOC file).
 */
public final class BookChapterStore {

    private BookChapterStore() {
    }

    public static String getBookDir(Context context, Mark mark) {
        return OnlineTagUtils.getBookDirPathByName(String.valueOf(mark.getBookId()));
    }

    /**
     * The file of the chapter the mark is to fetch (its current chapter when none is set).
     */
    public static String getChapterFilePath(Context context, Mark mark) {
        return OnlineTagUtils.getChapterFile(mark).getAbsolutePath();
    }

    /**
     * The file of the mark's current chapter.
     */
    public static String getChapterPath(Context context, Mark mark) {
        return OnlineTagUtils.getChapterFilePath(mark.getBookId(), mark.getCurChapterId());
    }

    /**
     * A delivered chapter past the known end means the book has grown.
     */
    public static void onChapterSaved(Mark mark, int chapterId) {
        if (chapterId > mark.getTotalChapterCount()) {
            mark.setTotalChapterCount(chapterId);
        }
    }

    /**
     * Deletes the book's chapter files, keeping its chapter list.
     */
    public static void clearChapters(Context context, Mark mark) {
        File[] files = new File(getBookDir(context, mark)).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().endsWith(".qct")) {
                FileUtils.deleteFile(file);
            }
        }
    }

    public static void clearChapterIndex(Context context, Mark mark) {
        FileUtils.deleteFile(new File(mark.getTocFilePath()));
    }

    /**
     * Deletes the chapter files and the chapter list.
     */
    public static void clearBookData(Context context, Mark mark) {
        clearChapters(context, mark);
        clearChapterIndex(context, mark);
    }

    /**
     * Deletes the book's folder with everything in it.
     */
    public static void removeChapters(Context context, Mark mark) {
        FileUtils.deleteDirectory(new File(getBookDir(context, mark)));
    }
}
