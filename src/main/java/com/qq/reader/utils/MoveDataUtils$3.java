package com.qq.reader.utils;

import android.content.Context;
import android.util.Log;

import com.qq.reader.BookHandleService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.qq.reader.core.utils.FileUtils;

import java.io.File;
import java.util.List;

/**
 * Removes the legacy directory, then reloads each book's bookmark database from the external files
 * directory.
 */
class MoveDataUtils$3 extends ReaderIOTask {
    public MoveDataUtils$3(MoveDataUtils utils, Context context) {
        super();
        this.utils = utils;
        this.context = context;
    }
    final MoveDataUtils utils;
    final Context context;

    @Override
    public void run() {
        super.run();
        Log.e(MoveDataUtils.getLogTag(), "updateDB excute start");
        try {
            File file =  new File(MoveDataUtils.getLegacyDataPath());
            // A failed delete is only logged, and the database update still runs.
            if (file.exists()) {
                FileUtils.deleteFile(file, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<String> bookList = MoveDataUtils.listBookFiles(new File(MoveDataUtils.getExternalFilesPath()));
        // Each entry is treated as a book folder holding bkd/default.db. flush runs once, after
        // every folder has been applied.
        for (String bookFolder : bookList) {
            ServiceLocator.getService(BookHandleService.class).getBookmarkHandle()
                    .updateBookmarks(context, ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().loadBookmarkDb(bookFolder + "/bkd/default.db"));
        }
        ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().flush();
        Log.e(MoveDataUtils.getLogTag(), "updateDB excute over");
    }
}
