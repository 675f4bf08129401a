/*
 * Builds the local paths of online book chapters and audiobook downloads under
 * AppConstant.ROOT_PATH and works on those files. Every chapter path goes through
 * getBookDirPathByName, so the long and String overloads give the same layout. The Mark-based
 * methods take the book id and chapter id from the mark.
 */
package com.qq.reader.common.utils;

import com.qq.reader.common.mark.Mark;
import com.qq.reader.core.config.AppConstant;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.List;

/**
 * 在线书（OnlineTag）的本地文件：每本书在 "bk/书号/" 目录下，每章一个文件 "章号.qct"（与 Mark、QctFileNamer 一致）。
 */
public class OnlineTagUtils {

    public static String getBookDirPathByName(String dirName) {
        return AppConstant.ROOT_PATH + "bk/" + dirName + "/";
    }

    public static String getBookDirPath(long bookId) {
        return getBookDirPathByName(String.valueOf(bookId));
    }

    public static String getChapterFilePath(String bookId, int chapterId) {
        // Example: book "123", chapter 5 gives ROOT_PATH + "bk/123/5.qct".
        return getBookDirPathByName(bookId) + chapterId + ".qct";
    }

    public static String getChapterFilePath(long bookId, int chapterId) {
        return getChapterFilePath(String.valueOf(bookId), chapterId);
    }

    public static String getOnlineChapterPath(long bookId, int chapterId) {
        return getChapterFilePath(bookId, chapterId);
    }

    /** 书签要取的章（未指定时为当前章）的文件 */
    public static File getChapterFile(Mark mark) {
        // A fetch chapter id above 0 wins; with fetch id 0 and current chapter 7 the file is
        // 7.qct.
        int chapterId = mark.getFetchChapterId() > 0 ? mark.getFetchChapterId() : mark.getCurChapterId();
        return new File(getChapterFilePath(mark.getBookId(), chapterId));
    }

    public static File getOnlineChapterFile(Mark mark) {
        return getChapterFile(mark);
    }

    public static File getFirstChapterFile(Mark mark) {
        return new File(getChapterFilePath(mark.getBookId(), 1));
    }

    /**
     * 批量购买后，其余章节本地缓存的（购买前的）内容作废：删除这些章节文件，下次阅读时重新获取。
     */
    public static void updateChapterTags(String bookId, List<Integer> chapterIds) {
        // Null arguments make this a no-op; null ids inside the list are skipped, and chapters
        // with no cached file are left alone.
        if (bookId == null || chapterIds == null) {
            return;
        }
        for (Integer chapterId : chapterIds) {
            if (chapterId != null) {
                File file = new File(getChapterFilePath(bookId, chapterId));
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    /** 上报用的书籍信息（JSON 文本）：书号、书名、作者、当前章；extra 不为 null 时一并带上 */
    public static String getTagInfo(Mark mark, JSONObject extra) {
        JSONObject info = new JSONObject();
        if (mark == null) {
            // A null mark yields the empty object "{}" rather than null.
            return info.toString();
        }
        try {
            info.put("bid", mark.getBookId());
            info.put("name", mark.getBookName());
            info.put("author", mark.getAuthor());
            info.put("cid", mark.getCurChapterId());
            if (extra != null) {
                // extra is nested as a JSON object under "extra", not merged into the top level.
                info.put("extra", extra);
            }
        } catch (JSONException e) {
            // 值都是基本类型和字符串，不会出错
        }
        return info.toString();
    }

    /** 听书下载目录 */
    public static String getAudioDownloadPath(long bookId) {
        return AppConstant.ROOT_PATH + "Download/MusicBooks/" + bookId + "/";
    }

    /** 已下载的听书章节文件路径；未下载时返回 null */
    public static String getLocalPath(String bookId, int chapterId) {
        // Example: book "42", chapter 3 looks for ROOT_PATH + "Download/MusicBooks/42/42_3",
        // inside the folder that getAudioDownloadPath gives for the same book.
        File file = new File(AppConstant.ROOT_PATH + "Download/MusicBooks/" + bookId + "/" + bookId + "_" + chapterId);
        return file.exists() ? file.getAbsolutePath() : null;
    }
}
