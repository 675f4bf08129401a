/*
 * Implements the bookmark model that removes marks locally and in the cloud, checks whether a book
 * id is marked, and exports marks as JSON. Both delete entry points first cancel any download task
 * found for each mark's book path. Each then hands a list to deleteMarksAndFiles, which stops
 * matching audio playback, sends online book ids to the cloud, and schedules a database task. That
 * task removes the marks, optionally deletes their files, and then notifies the caller's Handler.
 */
package com.qq.reader.onlineread;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.qq.reader.BookHandleService;
import com.qq.reader.TalmeRoService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.bookhandle.download.task.DownloadTaskService;
import com.qq.reader.common.download.DownloadBookTask;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderDBTask;
import com.qq.reader.core.utils.FileUtils;
import com.qq.reader.cservice.cloud.CloudSyncListener;
import com.qq.reader.entity.audio.player.core.PlayInfo;
import com.tencent.mars.xlog.Log;
import app.audio3.AudioPlayController;
import bookfile.BookPathUtil;
import reader.text.BookChapterStore;
import app.listener.StateListener;
import cloudaction.DeleteCloudBooksAction;
import sync.CloudSyncTask;
import app.config4.AppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no fields; every operation reaches the bookmark, download and cloud handles through
 * ServiceLocator on each call.
 */
public class OnlineBookModel implements OnlineMarkModel {
    @Override
    public void deleteMarks(List<Mark> marks, boolean isDeleteFile, Handler handler) {
        // A null list is ignored entirely: no download task is cancelled and no handler message is
        // sent.
        if (marks != null) {
            for (Mark bookMark : marks) {
                DownloadBookTask downTask = ServiceLocator.getService(BookHandleService.class).getDownloadHandle()
                        .getTaskByPath(bookMark.getBookPath());
                // The task module is looked up with key 1001 for every mark, but it is used only
                // when a download task exists for that mark's path.
                DownloadTaskService dlService = ServiceLocator.getService(BookHandleService.class).getTaskModuleCenter()
                        .getTaskModule(1001);
                if (downTask != null) {
                    dlService.removeTask(downTask);
                }
            }
            // Runs only after the download tasks for all the given marks have been removed.
            deleteMarksAndFiles(marks, isDeleteFile, handler);
        }
    }

    @Override
    public void deleteMark(Mark bookMark, boolean isDeleteFile, Handler handler) {
        // Same steps as deleteMarks for a single mark; wrapping it in a one-element list lets
        // deleteMarksAndFiles serve both cases.
        if (bookMark != null) {
            DownloadBookTask downTask = ServiceLocator.getService(BookHandleService.class).getDownloadHandle()
                    .getTaskByPath(bookMark.getBookPath());
            DownloadTaskService dlService = ServiceLocator.getService(BookHandleService.class).getTaskModuleCenter()
                    .getTaskModule(1001);
            if (downTask != null) {
                dlService.removeTask(downTask);
            }
            List<Mark> marks = new ArrayList<Mark>();
            marks.add(bookMark);
            deleteMarksAndFiles(marks, isDeleteFile, handler);
        }
    }

    @Override
    public String getBookmarksJson() {
        // Builds {"bookList":[{"id":...,"bookName":...,"author":...},...]} in the order
        // getAllMarks returns; an empty list gives {"bookList":[]}.
        List<Mark> arrayMark = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle()
                .getAllMarks();
        JSONObject jsonRoot = new JSONObject();
        JSONArray bookList = new JSONArray();
        try {
            // The size is read inside the try, so a null list from getAllMarks returns null
            // instead of throwing, just like any failing put.
            int len = arrayMark.size();
            for (int i = 0; i < len; i++) {
                Mark bookMark = arrayMark.get(i);
                JSONObject bookObj = new JSONObject();
                bookObj.put("id", bookMark.getBookId());
                bookObj.put("bookName", bookMark.getBookName());
                bookObj.put("author", bookMark.getAuthor());
                bookList.put(bookObj);
            }

            jsonRoot.put("bookList", bookList);// 封装json
        } catch (Exception e) {
            return null;
        }
        return jsonRoot.toString();
    }

    public void deleteMarksAndFiles(List<Mark> marks, boolean isDeleteFile, Handler handler) {
        // localMarks is a copy of the caller's list taken before anything is removed; the database
        // task removes it and the handler message carries it.
        final List<Mark> localMarks = new ArrayList<Mark>();
        final List<Long> cloudBookIds = new ArrayList<Long>();
        AudioPlayController player = AudioPlayController.getInstance();
        // playInfo stays null unless audio is playing and getPlayInfo succeeds; while it is null,
        // no playback is stopped.
        PlayInfo playInfo = null;

            if (player != null) {
                if (player.isPlaying()) {
                    try {
                        playInfo = player.getPlayInfo();
                    } catch (Exception e) {
                        // A failure to read the play info is logged and swallowed, so deletion
                        // continues without stopping playback.
                        Log.printErrStackTrace(
                                "AbsBaseBookListFragment", e, null, null);
                        e.printStackTrace();
                    }
                }

            }

        for (Mark bookMark : marks) {

            localMarks.add(bookMark);

            // Only online books contribute ids to the cloud deletion; other marks are handled only
            // by the local database task.
            if (bookMark.isOnlineBook()) {
                cloudBookIds.add(bookMark.getBookId());
            }
            // 删除正在播放的声音
            if (bookMark.getType() == 4) {
                // Playback stops only for a type 4 mark whose book id equals the playing item's
                // online book id, e.g. deleting mark 42 while book 42 is playing.
                if (playInfo != null
                        && playInfo.getOnlineBookId() == bookMark.getBookId()
                ) {
                    player.stop();
                }
            }
        }

        // The cloud request goes out before the database task runs, with no listener, and does not
        // depend on whether local removal succeeds.
        deleteCloudMarks(cloudBookIds, null);
        // The anonymous task reads isDeleteFile, handler and marks from the enclosing method, so
        // those parameters must stay effectively final.
        ReaderDBTask task = new ReaderDBTask() {

            @Override
            public void run() {
                    // File cleanup happens only when removeMarks reports success and the caller
                    // asked for files to be deleted.
                    if (ServiceLocator.getService(BookHandleService.class).getBookmarkHandle()
                            .removeMarks(localMarks)) {
                        if (isDeleteFile) {
                            ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().clearMarkRecords(localMarks);
                            for (Mark mark : localMarks) {
                                // Marks with an empty book path skip file and cache deletion, but
                                // their chapter data is still cleared below.
                                if (!TextUtils.isEmpty(mark.getBookPath())) {
                                    FileUtils.deleteFile(new File(mark.getImagePath()));
                                    FileUtils.deleteFile(new File(mark.getBookPath()));
                                    // The index and cache files sit at paths that BookPathUtil
                                    // derives from the book path, so they are deleted along with
                                    // the book.
                                    FileUtils.deleteFile(new File(BookPathUtil.getIndexPath(mark.getBookPath())));
                                    FileUtils.deleteFile(new File(BookPathUtil.getCachePath(mark.getBookPath())));
                                    ServiceLocator.getService(TalmeRoService.class).delCache(mark.getBookPath());
                                }
                                BookChapterStore.clearBookData(BaseApplication.getInstance().getApplicationContext(), mark);
                            }

                            // 删除chm解压出来的文件夹
                            for (Mark mark : marks) {
                                // Lower-casing with a fixed locale makes the extension test
                                // case-insensitive, e.g. BOOK.CHM matches. The folder checked is
                                // chmTempDir, then the book name, then a slash.
                                if (mark.getBookPath().toLowerCase(Locale.CHINA).endsWith(".chm")) {
                                    String str = AppConfig.chmTempDir + mark.getBookName() + "/";
                                    File unZipedFile = new File(str);
                                    if (unZipedFile.exists()) {
                                        FileUtils.deleteDirectory(unZipedFile);
                                    }

                                }

                            }
                            for (Mark mark : marks) {
                                // For each type 4 mark, the book record is also deleted by id and
                                // the audio download manager is refreshed once.
                                if (mark.getType() == 4) {
                                    ServiceLocator.getService(BookHandleService.class).delBook(
                                            mark.getBookId());
                                    ServiceLocator.getService(BookHandleService.class).getAudioBookDownloadManager().refresh();
                                }
                            }
                        }
                    }

                // The handler gets what 70001 with the copied list whether or not removal
                // succeeded. The message is posted from the scheduler's thread and delivered on
                // the Handler's own looper.
                if (handler != null) {
                    Message msg = handler.obtainMessage();
                    msg.obj = localMarks;
                    msg.what = 70001;
                    handler.sendMessage(msg);
                }

            }
        };
        // All database and file work runs inside the scheduled task, so this method returns before
        // any mark is actually removed.
        TaskScheduler.getInstance().addTask(task);
    }

    /**
     * An empty list sends nothing. Batch mode sends a single "del" action with all ids and ignores
     * its outcome, so the listener is only used on the DeleteCloudBooksAction path.
     */
    public void deleteCloudMarks(List<Long> books, CloudSyncListener listener) {

        // A null list throws NullPointerException here.
        if (!books.isEmpty()) {
            if (ChannelChecker.useBatchDelete()) {
                // Unboxes the ids into a primitive array in list order, e.g. [7, 9] becomes {7,
                // 9}; a null element would throw here.
                long[] bookIds = new long[books.size()];
                for (int i = 0; i < books.size(); i++) {
                    bookIds[i] = books.get(i);
                }
                ServiceLocator.getService(BookHandleService.class).getCloudActionManager()
                        .doBookshelfAction("del", null,
                                bookIds,
                                new StateListener() {
                                    @Override
                                    public void onDataCleared() {
                                    }

                                    @Override
                                    public void onItemStateChanged(String msg, boolean success) {
                                    }
                                });
            } else {
                CloudSyncTask cloudTask = new DeleteCloudBooksAction(
                        books);
                // The request id is this model instance's hash code, so all actions from the same
                // instance carry the same id.
                cloudTask.setRequestId(this.hashCode());
                ServiceLocator.getService(BookHandleService.class).getCloudActionManager()
                        .addAction(cloudTask, false, listener);
            }

        }
    }

    @Override
    public boolean hasBookmark(long mBookId) {
        boolean exist = false;
        // The id is turned into its decimal string for the lookup, e.g. 1024 becomes "1024"; any
        // non-null match counts as present.
        Mark bookmark = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle()
                .findMark("" + mBookId);

        if (bookmark != null) {
            exist = true;
        }
        return exist;
    }

}
