package com.qq.reader.common.web.js.v1;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.qq.reader.common.download.DownloadBookTask;
import com.qq.reader.common.utils.CommonConstant;
import com.qq.reader.web.js.core.JsBridge;

import app.bookdetail.BookDetailHandler;
import app.config.AppPaths;
import download.DownloadTaskManager;
import router.Router;

/**
 * Downloads for web pages: a whole book as a download task, or the batch chapter download page of a
 * book.
 */
public class JSDownLoad extends JsBridge.JsHandler {
    private final Activity mAct;

    public JSDownLoad(Activity activity) {
        this.mAct = activity;
    }

    /**
     * Opens the batch chapter download page of the book whose id is the url's "bid" parameter; tag
     * is where it was opened from (the page's "from_jump": "book_details", ...).
     */
    public void batdownload(String url, String tag) {
        String bid = Uri.parse(url).getQueryParameter("bid");
        Bundle bundle = new Bundle();
        bundle.putLong("com.qq.reader.mark.bid", bid == null ? 0L : Long.parseLong(bid));
        bundle.putString("from_jump", tag);
        Router.getInstance().build("/bookhandle/batDownload").with(bundle).navigation(mAct);
    }

    /**
     * Starts or resumes the download of task by its state (BookDetailHandler.checkDownloadState);
     * true when a new task was created or an older version is downloaded again. The start toast is
     * left out when the download starts from the bookshelf, which shows it on the book itself.
     */
    public static boolean downLoadBook(DownloadBookTask task, DownloadTaskManager dm, Activity ac,
                                       boolean isDownloadInBookShelf) {
        boolean trial = task.getBookFormat().equalsIgnoreCase("trial");
        boolean toast = !trial && !isDownloadInBookShelf;
        final int state = BookDetailHandler.checkDownloadState(dm, task.getName(), task.getVersion(),
                task.getBookFormat());
        switch (state) {
            case 0:
                if (dm.createTask(task)) {
                    ac.getApplicationContext().sendBroadcast(new Intent(AppPaths.appCategoryGotoAction),
                            CommonConstant.BROADCAST_PERMISSION);
                    if (toast) {
                        BookDetailHandler.showToastOnUi(ac, "《" + task.getName() + "》已开始下载");
                    }
                    return true;
                } else if (!trial) {
                    BookDetailHandler.showToastOnUi(ac, "下载失败，请稍后再试");
                }
                break;
            case 1:
                dm.restartTask(task);
                return true;
            case 2:
            case 4:
                if (trial) {
                    dm.restartTask(task);
                } else {
                    ac.runOnUiThread(() -> BookDetailHandler.showDownloadDialog(ac, task, state, dm));
                }
                break;
            case 3:
                BookDetailHandler.showToastOnUi(ac, "本书正在下载中");
                break;
            case 5:
                dm.restartTask(task);
                if (toast) {
                    BookDetailHandler.showToastOnUi(ac, "《" + task.getName() + "》已开始下载");
                }
                break;
            case 6:
                dm.resumeTask(task);
                if (toast) {
                    BookDetailHandler.showToastOnUi(ac, "《" + task.getName() + "》已开始下载");
                }
                break;
        }
        return false;
    }
}
