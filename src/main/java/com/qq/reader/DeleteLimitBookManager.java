/*
 * Resets books whose limited-time free period has ended: it deletes their downloads and local
 * files, clears their chapter data and saves the bookmark with an empty end time.
 * clearExpiredLimitBooks and deleteLimitBook wrap the work in a ReaderDBTask handed to
 * TaskScheduler, and both send each affected mark through resetLimitBookMark. Expired books come
 * from two sources: bookmarks whose end time has passed, and rows of the limit-download table
 * found by getExpiredLimitMarks. The ids of reset books are appended to a semicolon-joined list
 * that ReaderConfig stores, and deleteLimitBook reads that list to skip books already handled.
 */
package com.qq.reader;

import android.text.TextUtils;

import com.qq.reader.bookhandle.db.handle.BookLimitTimeDownloadHandler;
import com.qq.reader.bookhandle.download.task.DownloadTaskService;
import com.qq.reader.common.download.DownloadBookTask;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.utils.DateUtil;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderDBTask;
import com.qq.reader.core.utils.FileUtils;

import epub.reader.BookFileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import app.config6.AppPaths;
import app.config7.ReaderConfig;
import reader.text.BookChapterStore;
import bookfile.BookPathUtil;

public class DeleteLimitBookManager {
    public static DeleteLimitBookManager instance;

    /**
     * Creates the manager on the first call; the second null check inside the class lock skips
     * creation if another thread created it while this one waited.
     */
    public static DeleteLimitBookManager getInstance() {
        if (instance == null) {
            synchronized (DeleteLimitBookManager.class) {
                if (instance == null) {
                    instance = new DeleteLimitBookManager();
                }
            }
        }
        return instance;
    }

    /**
     * Queues one database task that resets every bookmark whose free period has ended, plus every
     * expired row of the limit-download table, and then saves the extended id list.
     */
    public void clearExpiredLimitBooks() {
        ReaderDBTask readerTask = new ReaderDBTask() {
            @Override
            public void run() {
                List<Mark> allLimitMarks = ServiceLocator.getService(BookHandleService.class)
                        .getBookmarkHandle().getAllMarks();
                // New ids are appended to this stored value, e.g. "12;34" becomes "12;34;56" once
                // mark 56 is reset.
                String expireBookIds = ReaderConfig.getLimitExpireBooks(BaseApplication.getInstance());
                // Collects the books reset by the first loop, so the second loop does not reset
                // the same book again.
                HashSet<Object> tempExpireIds = new HashSet<>();
                for (Mark mark : allLimitMarks) {
                    // Marks with no end time, or one starting with the epoch date 1970-01-01, are
                    // skipped, and so are marks whose free period has not ended yet. Every other
                    // mark with an end time is reset here.
                    if (TextUtils.isEmpty(mark.getLimitFreeEndTime())
                            || mark.getLimitFreeEndTime().trim().startsWith("1970-01-01")
                            || DateUtil.parseTime(mark.getLimitFreeEndTime()) > System.currentTimeMillis()) {
                        continue;
                    }
                    // The mark is reset before its id is recorded; the list only grows after the
                    // reset call has returned.
                    resetLimitBookMark(mark);
                    tempExpireIds.add(mark.getBookId());
                    // The first id is written with no leading separator: an empty list becomes
                    // "56" and "12" becomes "12;56".
                    if (TextUtils.isEmpty(expireBookIds)) {
                        expireBookIds = mark.getBookId() + "";
                    } else {
                        expireBookIds = expireBookIds + ";" + mark.getBookId();
                    }
                }

                // The second source is the limit-download table, whose rows may have no matching
                // bookmark end time.
                List<Mark> expiredMarks = getExpiredLimitMarks();
                for (Mark mark : expiredMarks) {
                    // Books already reset by the first loop are skipped here, so each book is
                    // reset and recorded once per run.
                    if (tempExpireIds.contains(mark.getBookId())) {
                        continue;
                    }
                    resetLimitBookMark(mark);
                    if (TextUtils.isEmpty(expireBookIds)) {
                        expireBookIds = mark.getBookId() + "";
                    } else {
                        expireBookIds = expireBookIds + ";" + mark.getBookId();
                    }
                }
                // Saved once, after both loops, so the ids from both sources are written in a
                // single update.
                ReaderConfig.setLimitExpireBooks(BaseApplication.getInstance(), expireBookIds);
            }
        };
        TaskScheduler.getInstance().addTask(readerTask);
    }

    /**
     * Queues a reset of one mark unless its book id is already in the stored expired list; a null
     * mark is ignored before any task is queued.
     */
    public void deleteLimitBook(final Mark mark) {
        if (mark == null) {
            return;
        }
        ReaderDBTask readerTask = new ReaderDBTask() {
            @Override
            public void run() {
                String expireBookIds = ReaderConfig.getLimitExpireBooks(BaseApplication.getInstance());
                // Wrapping both the list and the id in semicolons matches whole ids only: with
                // "12;345", id 34 checks ";34;" against ";12;345;" and is not found.
                if ((";" + expireBookIds + ";").contains(";" + mark.getBookId() + ";")) {
                    return;
                }
                resetLimitBookMark(mark);
                if (TextUtils.isEmpty(expireBookIds)) {
                    expireBookIds = mark.getBookId() + "";
                } else {
                    expireBookIds = expireBookIds + ";" + mark.getBookId();
                }
                ReaderConfig.setLimitExpireBooks(BaseApplication.getInstance(), expireBookIds);
            }
        };
        TaskScheduler.getInstance().addTask(readerTask);
    }

    /**
     * Runs on the caller's thread; both queued tasks call it. A null mark is ignored, and every
     * other mark ends with its free end time cleared and saved.
     */
    public void resetLimitBookMark(Mark mark) {
        if (mark == null) {
            return;
        }
        if (mark.getBookPath() != null) {

            // The download task is looked up by the book's path; the service is the task module
            // registered under 1001.
            DownloadBookTask task = ServiceLocator.getService(BookHandleService.class).getDownloadHandle()
                    .getTaskByPath(mark.getBookPath());
            DownloadTaskService downloadTaskService = ServiceLocator.getService(
                    BookHandleService.class).getTaskModuleCenter()
                    .getTaskModule(1001);
            // The service is touched only when a download task matches the path; an idle service
            // is started before the task is deleted.
            if (task != null) {
                if (!downloadTaskService.isRunning()) {
                    downloadTaskService
                            .startService(BaseApplication.getInstance().getApplicationContext());
                }
                downloadTaskService.deleteTask(task);
            }
        }
        // isEmpty covers both null and "", so a mark with no path skips every file deletion below.
        // The image, book, temp and cache files are all derived from the mark.
        if (!TextUtils.isEmpty(mark.getBookPath())) {
            FileUtils.deleteFile(new File(mark.getImagePath()));
            FileUtils.deleteFile(new File(mark.getBookPath()));
            FileUtils.deleteFile(new File(BookPathUtil.getTempFilePath(mark.getBookPath())));
            FileUtils.deleteFile(new File(BookPathUtil.getCachePath(mark.getBookPath())));
            BookFileUtil.deleteBookCache(mark.getBookPath());
        }
        // Chapter data and the chapter index are cleared even when the mark has no path.
        BookChapterStore.clearChapters(BaseApplication.getInstance().getApplicationContext(), mark);
        BookChapterStore.clearChapterIndex(BaseApplication.getInstance().getApplicationContext(), mark);

        // The extension check is case-insensitive because the path is lowercased; .chm books also
        // lose the temp folder named after the book.
        if (mark.getBookPath() != null && mark.getBookPath().toLowerCase(Locale.CHINA).endsWith(".chm")) {
            String path = AppPaths.chmTempDir + mark.getBookName() + "/";
            File file = new File(path);
            if (file.exists()) {
                FileUtils.deleteDir(file);
            }
        }

        // A type 3 .teb mark whose file no longer exists and whose download info lacks "qteb"
        // becomes type 2, with encoding -1, start point 0 and chapter 1.
        if (mark.getBookPath() != null && !new File(mark.getBookPath()).exists() && mark.getBookPath().endsWith(".teb")
                && mark.getDownloadInfo() != null && (!mark.getDownloadInfo().contains("qteb"))
                && mark.getType() == 3) {
            mark.setType(2);
            mark.setEncoding(-1);
            mark.setStartPoint(0);
            mark.setCurChapterId(1);
        }

        // Any mark still of type 3 has its start point reset to 0.
        if (mark.getType() == 3) {
            mark.setStartPoint(0);
        }
        // 清空数据
        mark.setLimitFreeEndTime("");
        // After this save the end time is empty, and the first loop of clearExpiredLimitBooks
        // skips marks with an empty end time.
        ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().updateMark(mark);
    }


    /**
     * Returns the bookmarks for limit-download rows that have ended; an end time equal to the
     * current time counts as ended, which matches the first loop, where only later times are
     * skipped.
     */
    public ArrayList<Mark> getExpiredLimitMarks() {
        ArrayList<Mark> resultsMarks = new ArrayList<>();
        List<BookLimitTimeDownloadHandler.BookLimitDownloadData> bookLimitDownloadDataList =
                BookLimitTimeDownloadHandler.getInstance().getAllBookLimitDownloadList();
        if (null != bookLimitDownloadDataList && bookLimitDownloadDataList.size() > 0) {
            for (BookLimitTimeDownloadHandler.BookLimitDownloadData bookLimitDownloadData : bookLimitDownloadDataList) {
                // 如果结束时间字符串为空。或者结束时间小于当前时间，都认为过期
                if (TextUtils.isEmpty(bookLimitDownloadData.bookLimitEndTime)
                        || DateUtil.parseTime(bookLimitDownloadData.bookLimitEndTime) <= System.currentTimeMillis()) {
                    Mark mark = ServiceLocator.getService(BookHandleService.class)
                            .getBookmarkHandle().getMarkById(bookLimitDownloadData.bookMarkId, true);
                    // Rows with no matching bookmark are dropped, so the result can be shorter
                    // than the number of expired rows.
                    if (mark == null) {
                        continue;
                    }
                    resultsMarks.add(mark);
                }
            }
        }
        return resultsMarks;
    }
}
