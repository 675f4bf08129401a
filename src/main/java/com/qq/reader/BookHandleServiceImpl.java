/*
 * Registers an ARouter service that hands out book-handling helpers and dialogs, and holds no
 * fields of its own. Most getters return an object from a class's static getInstance, while the
 * dialog and detail-handler getters build a new object from their arguments on each call.
 * doUpdateShelfBook looks up the stored mark by id, stamps the current time on it and saves it,
 * then refreshes the home-screen widget unless the stored mark's type is 1. The getBuyBookDialog
 * overloads differ only in which BuyBookDialog constructor they reach, and each passes its
 * arguments through unchanged.
 */
package com.qq.reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import app.mark.MarkRepository;
import app.mark.MarkRepositoryImpl;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.bookhandle.buy.BuyParamsBean;
import com.qq.reader.bookhandle.db.handle.BookmarkHandle;
import com.qq.reader.bookhandle.db.handle.HistoryInfoHandler;
import com.qq.reader.bookhandle.download.audio.AudioBookDownloadManager;
import com.qq.reader.bookhandle.download.audio.AudioBookHandle;
import com.qq.reader.bookhandle.download.task.TaskModuleCenter;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.cservice.cloud.CloudActionManager;
import com.qq.reader.cservice.cloud.CloudSyncCallback;
import com.qq.reader.service.AppWidgetService;
import com.qq.reader.utils.ReadBookNotifyUtils;
import com.qq.reader.utils.ReaderShortCutManager;
import com.qq.reader.view.BookDiscountDialog;
import com.qq.reader.view.ReaderCallback;

import app.dradelio.BuyBookDialog;
import app.dradelio.DradeLioDialog;
import app.dradelio.DradeLioView;
import app.dradelio.DialogView;
import app.bookdetail.BookDetailController;
import app.bookdetail.BookDetailHandler;
import downloads.DownloadHandle;
import follow.FollowNewContent;

import org.json.JSONObject;

/**
 * The path string is the key ARouter registers this implementation under, so changing it changes
 * where the service is found.
 */
@Route(path = "/bookhandle/BookHandleService")
public class BookHandleServiceImpl implements BookHandleService {

    /**
     * Nothing to set up, because the class keeps no state.
     */
    @Override
    public void init(Context context) {
    }

    /**
     * Argument order must match the DradeLioDialog constructor exactly; many neighbouring
     * parameters share a type (int, String), so a swap still compiles but passes the wrong values.
     */
    @Override
    public DradeLioView getBuyBookChapterDialog(Activity activity, Handler mHandler, String bookId,
                                                           String bookName, int price, int chapterId, String title,
                                                           int balance, String extraStr, String chapters, int giftBalance,
                                                           int bonusBalance, String chapter_list, boolean autoBuy,
                                                           boolean isUNionVip, int vipFlag,
                                                           int chapterPos, BuyParamsBean buyParamsBean) {
        return new DradeLioDialog(activity,mHandler,bookId,bookName,price,chapterId,title,balance,extraStr,chapters,giftBalance,bonusBalance,chapter_list,autoBuy,isUNionVip,vipFlag,chapterPos,buyParamsBean);
    }



    @Override
    public void doUpdateShelfBook(Mark mark) {
        // A null mark returns before any lookup or save.
        if(mark == null){
            return;
        }

        // Only the id of the passed mark is used; the stored copy is loaded and edited instead, so
        // the caller's object is never changed.
        Mark markTmp = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().queryMark(mark.getId());
        if(markTmp == null){
            //本地没有书籍信息，暂时不做处理
            return;
        }

        markTmp.setOperateTime(System.currentTimeMillis());//修改阅读时间

        // Saving after the time stamp means the stored record carries the new operate time.
        ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().saveMark(markTmp);

        // This check comes after the save, so a type 1 book still gets its new operate time and
        // only the widget refresh is skipped.
        if(markTmp.getType() == 1){
            //类型为1的书不刷新桌面组件
            return;
        }

        ReaderShortCutManager.updateAppWidget();
    }

    @Override
    public void doUpdateContinueReadBook() {
        // Delegates the whole decision about whether to refresh to the widget service.
        ServiceLocator.getService(AppWidgetService.class).tryUpdateContinueReadWidget();
    }

    @Override
    public BookDetailController getBookInfoHandler(String bookId) {
        return new BookDetailHandler(bookId);
    }

    @Override
    public BookDetailController getBookInfoHandler(JSONObject bookInfo) {
        return new BookDetailHandler(bookInfo);
    }

    @Override
    public AudioBookDownloadManager getAudioBookDownloadManager() {
        return AudioBookDownloadManager.getInstance();
    }

    @Override
    public TaskModuleCenter getTaskModuleCenter() {
        return TaskModuleCenter.getInstance();
    }

    /**
     * This getter and the others near it add no logic; each returns whatever the named class's
     * static getInstance gives.
     */
    @Override
    public BookmarkHandle getBookmarkHandle() {
        return BookmarkHandle.getInstance();
    }

    @Override
    public MarkRepository getLocalBookHandle() {
        return MarkRepositoryImpl.getInstance();
    }

    @Override
    public HistoryInfoHandler getHistoryInfoHandler() {
        return HistoryInfoHandler.getInstance();
    }

    @Override
    public DownloadHandle getDownloadHandle() {
        return DownloadHandle.getInstance();
    }

    @Override
    public boolean delBook(long bookId) {
        // The result is whatever AudioBookHandle reports for the delete.
        return AudioBookHandle.getInstance().delBook(bookId);
    }

    @Override
    public FollowNewContent getFollowNewContent() {
        // A new FollowNewContent is built on every call and bound to the application context
        // rather than to an activity.
        return new FollowNewContent(BaseApplication.getInstance());
    }

    @Override
    public CloudSyncCallback getCloudActionManager() {
        // The CloudActionManager instance is handed out through its CloudSyncCallback type.
        return CloudActionManager.getInstance(BaseApplication.getInstance());
    }

    @Override
    public DialogView getBuyBookDialog(Activity activity, Handler mHandler, long mBookId, String mChapters, int mBalance, int origin, String extra, int mExtraBalance, String price, String bookUrl) {
        // This overload takes the book id as a long plus a price string and a book URL, and
        // reaches the matching BuyBookDialog constructor.
        return new BuyBookDialog(activity, mHandler, mBookId, mChapters, mBalance, origin, extra, mExtraBalance, price, bookUrl);
    }

    @Override
    public DialogView getBuyBookDialog(Activity activity, Handler mHandler, String bookId, String bookName, int price, int chapterId, String title, int balance, String extraStr, String chapters, int giftBalance, String itemPrice, String authorId, boolean needGift, boolean isRightPanle, int payScene, BuyParamsBean buyParamsBean) {
        return new BuyBookDialog(activity,mHandler,bookId,bookName,price,chapterId,title,balance,extraStr,chapters,giftBalance,itemPrice,authorId,needGift,isRightPanle,payScene,buyParamsBean);
    }

    @Override
    public DialogView getBuyBookDialog(Activity activity, Handler mHandler, String bookId, String bookName, int price, int chapterId, String title, int balance, String extraStr, String chapters, int giftBalance) {
        return new BuyBookDialog(activity, mHandler, bookId, bookName, price, chapterId, title, balance, extraStr, chapters, giftBalance);
    }

    @Override
    public DialogView getBuyBookDialog(Activity activity, Handler mHandler, String bookId, String bookName, int price, int chapterId, String title, int balance, String extraStr, String chapters, int giftBalance, boolean needGift, int payScene, int chapterPos, BuyParamsBean buyParamsBean) {
        return new BuyBookDialog(activity, mHandler, bookId, bookName, price, chapterId, title, balance, extraStr, chapters, giftBalance, needGift, payScene, chapterPos, buyParamsBean);
    }

    /**
     * Same parameters as getBuyBookChapterDialog, but builds a BuyBookDialog instead of a
     * DradeLioDialog.
     */
    @Override
    public DialogView getBuyBookDialog(Activity activity, Handler mHandler, String bookId, String bookName, int price, int chapterId, String title, int balance, String extraStr, String chapters, int giftBalance, int bonusBalance, String chapter_list, boolean autoBuy, boolean isUNionVip, int vipFlag, int chapterPos, BuyParamsBean buyParamsBean) {
        return new BuyBookDialog(activity, mHandler, bookId, bookName, price, chapterId, title, balance, extraStr, chapters, giftBalance, bonusBalance, chapter_list, autoBuy, isUNionVip, vipFlag, chapterPos, buyParamsBean);
    }


    @Override
    public boolean isOpenByReadBookBar(Intent intent) {
        // A null intent gives false; otherwise the action must equal this string exactly.
        return intent != null && "com.qq.reader.appwidget.ClickNotificationBar".equals(intent.getAction());
    }

    @Override
    public void dbdatamigrationbyextfile(Activity activity, View view) {
        // Skips the snackbar when the activity is null, finishing or destroyed, so no UI is
        // attached to a window that is going away.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        DBMigrationHelper.showMigrationSnackBar(activity,view);
    }

    @Override
    public void tryUpdateReadBookBar(Mark mark) {
        // The mark goes straight to ReadBookNotifyUtils with no null check here.
        ReadBookNotifyUtils.showMarkNotification(mark);
    }

    @Override
    public ReaderCallback getLimitBuyBookDialog(Activity mAct, Handler mHandler, String mBookId, String mChapters, int mOrgProCurrent) {
        // The discount dialog is returned through its ReaderCallback type.
        return new BookDiscountDialog(mAct,mHandler,mBookId,mChapters,mOrgProCurrent);
    }
}
