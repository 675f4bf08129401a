/*
 * Declares the book-handling component as an interface that the rest of the app calls without
 * knowing the implementation. It offers accessors for the download, task, history, bookmark,
 * follow, mark and audio download handles. It also offers factories for purchase dialogs and book
 * detail controllers, and shelf, reading bar, deletion and migration operations. It extends
 * ComponentInitializer, which supplies init(Context).
 */
package com.qq.reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import app.bookdetail.BookDetailController;
import app.dradelio.DradeLioView;
import app.dradelio.DialogView;
import downloads.DownloadHandle;
import follow.FollowNewContent;
import app.mark.MarkRepository;

import com.qq.reader.bookhandle.buy.BuyParamsBean;
import com.qq.reader.bookhandle.db.handle.BookmarkHandle;
import com.qq.reader.bookhandle.db.handle.HistoryInfoHandler;
import com.qq.reader.bookhandle.download.audio.AudioBookDownloadManager;
import com.qq.reader.bookhandle.download.task.TaskModuleCenter;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.cservice.cloud.CloudSyncCallback;
import com.qq.reader.view.ReaderCallback;

import component.ComponentInitializer;

import org.json.JSONObject;

public interface BookHandleService extends ComponentInitializer {

    /**
     * Answers from an Intent alone; the implementation decides which of its contents count.
     */
    boolean isOpenByReadBookBar(final Intent intent);

    DownloadHandle getDownloadHandle();

    TaskModuleCenter getTaskModuleCenter();

    HistoryInfoHandler getHistoryInfoHandler();

    BookmarkHandle getBookmarkHandle();

    FollowNewContent getFollowNewContent();

    MarkRepository getLocalBookHandle();

    AudioBookDownloadManager getAudioBookDownloadManager();

    /**
     * The five getBuyBookDialog overloads differ in the book id type and in the extra purchase
     * parameters; only this one takes a numeric book id, while the others take a String.
     */
    DialogView getBuyBookDialog(Activity activity, Handler handler, long bookId, String bookName, int bookType, int chapterCount, String authorName,
                                int upState, final String bookCoverImg, final String bookDesc);

    DialogView getBuyBookDialog(Activity activity, Handler handler, String bookId, String bookName, int bookType, int chapterCount, String authorName,
                                int upState, final String bookCoverImg, final String bookDesc, final int readPrice);

    /**
     * The longest overload adds cpid, fromWhere, auto-buy, tip, page and start chapter id, plus a
     * BuyParamsBean.
     */
    DialogView getBuyBookDialog(Activity activity, Handler handler, String bookId, String bookName, int bookType, int chapterCount, String authorName,
                                int upState, final String bookCoverImg, final String bookDesc, final int readPrice,
                                final int cpid, final String fromWhere, boolean isAutoBuy, boolean showTip, final int biPage, final int startChapterId, final BuyParamsBean par);

    DialogView getBuyBookDialog(Activity activity, Handler handler, String bookId, String bookName, int bookType, int chapterCount, String authorName,
                                int upState, final String bookCoverImg, final String bookDesc, final int readPrice,
                                boolean isAutoBuy, final int biPage, final int startChapterId, final BuyParamsBean par);

    DialogView getBuyBookDialog(Activity activity, Handler handler, String bookId, String bookName, int bookType, int chapterCount, String authorName,
                                int upState, final String bookCoverImg, final String bookDesc, final int readPrice,
                                final String rawRaMsrc, final String ra, boolean isAutoBuy, boolean showTip, final int biPage, final BuyParamsBean par);

    /**
     * Returns a ReaderCallback rather than a DialogView, unlike the purchase dialog factories
     * above.
     */
    ReaderCallback getLimitBuyBookDialog(Activity activity, Handler handler, final String bookId, final String bookName, final int readPrice);

    /**
     * A BookDetailController can be built two ways: from already parsed JSON data or from an id
     * string.
     */
    BookDetailController getBookInfoHandler(JSONObject data);

    BookDetailController getBookInfoHandler(String id);

    void doUpdateContinueReadBook();

    /**
     * Same parameter list as the longest getBuyBookDialog overload, but returns a DradeLioView.
     */
    DradeLioView getBuyBookChapterDialog(Activity activity, Handler handler, String bookId, String bookName, int bookType, int chapterCount, String authorName,
                                           int upState, final String bookCoverImg, final String bookDesc, final int readPrice,
                                           final int cpid, final String fromWhere, boolean isAutoBuy, boolean showTip, final int biPage,
                                           final int startChapterId, final BuyParamsBean par);

    /**
     * Both this and tryUpdateReadBookBar take a Mark, the same type that BookShelfService hands to
     * its callback.
     */
    void doUpdateShelfBook(final Mark m);

    void tryUpdateReadBookBar(final Mark mark);

    boolean delBook(long onlineId);

    void dbdatamigrationbyextfile(final Activity act, View view);

    CloudSyncCallback getCloudActionManager();

    /**
     * Redeclared from ComponentInitializer without change, which keeps the component's context
     * entry point visible in this interface.
     */
    @Override
    void init(Context context);
}
