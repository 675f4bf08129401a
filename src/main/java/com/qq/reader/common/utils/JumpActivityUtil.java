/*
 * Builds navigation requests for the reader app: tab pages made from TabInfo lists in a Bundle and
 * sent through RouteBuilder, direct Activity intents, payment entry points, and the book-opening
 * flow. Opening a book starts in startReaderPage, which packs intent extras and tries
 * tryOpenParallel. Otherwise it looks up the local mark on an IO thread and hands it to
 * goReaderPage2 on the main thread. When the reader opens on a built mark, book details are
 * fetched afterwards, saved to the bookmark store, and announced by a local broadcast sent at once
 * and again 1500 ms later. Route launches go through launchRoute, which applies flags, the URL and
 * an optional request code from JumpActivityParameter.
 */
package com.qq.reader.common.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.account.AccountManager;
import app.bookdetail.BookDetailHandler;
import com.hongxiu.book.R;
import com.qq.reader.OpenBook;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.activity.SplashActivity;
import com.qq.reader.activity.WebBrowserFragment;
import com.qq.reader.bookhandle.db.handle.BookmarkHandle;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.MarkBuilder;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.web.js.v1.JSPay;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.utils.ActivityUtils2;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.core.utils.ToastUtil;
import com.qq.reader.module.bookstore.bookstorezone.MonthBookStoreParamCollection;
import com.qq.reader.module.bookstore.dataprovider.fragment.NativePageFragmentForAdv;
import com.qq.reader.module.bookstore.qweb.TabInfo;
import com.qq.reader.module.qmessage.MessageFragment;
import com.qq.reader.qurl.JumpActivityParameter;
import com.qq.reader.view.AlertDialogWrapper;
import com.qq.reader.view.CancelableAlertDialog;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.config6.AppPaths;
import extras.ExtraKeys;
import book.intro.BookIntroListener;
import io.reactivex.disposables.Disposable;
import org.json.JSONObject;
import io.reactivex.Observable;
import app.reddot.RedDotSettings;
import route.RouteBuilder;
import router.Router;
import io.reactivex.schedulers.Schedulers;
import signin.profile.SignInfoHolder;
import app.ui.toast.ReaderToast;
import mainthread.MainThreadScheduler;

/**
 * Only static methods and no fields, so each call builds its own Bundle, Intent or RouteBuilder;
 * shared state lives in the singletons it calls, such as BookmarkHandle and SignInfoHolder.
 */
@Deprecated
public class JumpActivityUtil {

    /***
     * 跳转到等级页面
     * @param type 这里对应的标签页 成长和VIP成长  0成长 1 VIP成长
     */
    public static void openGradePage(Activity context, int type, JumpActivityParameter parameter) {
        // Both tabs load WebBrowserFragment pages, picked by the "book_url" entry of each tab's
        // map.
        ArrayList<TabInfo> list = new ArrayList<TabInfo>();
        HashMap<String, Object> map1 = new HashMap<>();
        map1.put("book_url", "grow.html");
        HashMap<String, Object> map2 = new HashMap<>();
        map2.put("book_url", "vipgrow.html?");
        list.add(new TabInfo(WebBrowserFragment.class, "", CommonUtility.getStringById(R.string.mine_grow_grade), map1));
        list.add(new TabInfo(WebBrowserFragment.class, "", CommonUtility.getStringById(R.string.mine_vip_grade), map2));
        Bundle data = new Bundle();
        data.putSerializable("tablist", list);
        data.putString("title", CommonUtility.getStringById(R.string.my_grade));
        // Any type other than 0, negatives included, selects the second tab; for example type 2
        // gives select 1.
        if (type == 0) {
            data.putInt("select", 0);
        } else {
            data.putInt("select", 1);
        }
        // The bundle is nested under the "info" key here, while the other tab pages in this class
        // merge it straight into the route with with(data).
        RouteBuilder builder = Router.getInstance().build("/profilemodule/level").withBundle("info", data);
        launchRoute(builder, context, parameter);
    }


    /**
     * 跳转阅读页面
     */
    public static void goReaderPage2(final Activity activity, final String bookID,
                                     int chapterId, final int startPoint, boolean showBookDetail, final Intent intent, final boolean skMain, Mark mark) {
        // Takes one of three paths. A supplied mark opens the reader at once. With no mark, a
        // remote book with showBookDetail opens first on a built mark and then saves the fetched
        // details. Otherwise the reader opens only after the details arrive, behind a loading
        // dialog.
        Log.i("JumpActivityUtilForApp", "goReaderPage()... mark  null is " + (mark == null));
        // An empty id shows a toast on the UI thread and opens nothing.
        if (TextUtils.isEmpty(bookID)) {
            //异常
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ReaderToast.makeCharText(activity, "暂时找不到书籍，稍后再看吧", 1).show();
                }
            });
            return;
        }
        // Example: mark null, showBookDetail true and a non-local id give true. The fallback call
        // in the catch below passes showBookDetail false, so a failed parallel attempt cannot
        // start another one.
        final boolean parallelOpen = mark == null && showBookDetail && !OpenBook.isLocalBook(bookID);
        if (mark != null) {
            // A positive chapterId overrides the stored position. The start point is reset to 0
            // and then replaced only when startPoint is non-negative; chapterId 5 with startPoint
            // -1 opens chapter 5 at 0.
            if (chapterId > 0) {
                mark.setCurChapterId(chapterId);
                mark.setStartPoint(0L);
                if (startPoint >= 0) {
                    mark.setStartPoint(startPoint);
                }
            }
            // The adjusted mark is stored before the same object is put into the intent, so the
            // database and the reader get the same position.
            BookmarkHandle.getInstance().updateMark(mark, true);
            intent.putExtra("com.qq.reader.mark", mark);
            OpenBook.openBook(intent, activity);
            finishSplashActivity(activity, skMain);
        } else {
            // Negative start points become 0 here; this value is what onLoaded applies later.
            final int tempStartPoint = Math.max(startPoint, 0);
            // When this check is false a disconnect toast is shown and nothing opens, not even the
            // parallel reader below.
            if (!NetworkInterceptUtils.isNetReqInterceptOn()) {
                ToastUtil.show(activity, R.string.net_disconnect_toast);
                return;
            }
            // 并发打开时先用构造的Mark打开阅读器
            if (parallelOpen) {
                // Exceptions here, such as a non-numeric bookID in Long.valueOf, are logged and the
                // open is retried without the parallel mode.
                try {
                    Log.i("JumpActivityUtilForApp", " go read page parallel open start..... ");
                    mark = MarkBuilder.buildMark(Long.valueOf(bookID));
                    mark.setType(2);
                    if (chapterId > 0) {
                        mark.setCurChapterId(chapterId);
                        mark.setStartPoint(0L);
                        if (startPoint >= 0) {
                            mark.setStartPoint(startPoint);
                        }
                    }
                    // This extra marks the intent as a parallel open; the catch removes it so the
                    // retry intent does not carry it.
                    intent.putExtra(app.config.AppPaths.parallelOpenNewBookKey, true);
                    intent.putExtra("com.qq.reader.mark", mark);
                    OpenBook.openBook(intent, activity);
                    finishSplashActivity(activity, skMain);
                } catch (Exception e) {
                    Log.e("JumpActivityUtilForApp", "goReaderPage() with query detail parallel failed...", e);
                    intent.removeExtra(app.config.AppPaths.parallelOpenNewBookKey);
                    goReaderPage2(activity, bookID, chapterId, startPoint, false, intent, skMain, null);
                    return;
                }
            }

            // 显示loading 框
            final AlertDialogWrapper mLoadingDialog = new CancelableAlertDialog(activity);
            mLoadingDialog.setCancelable(true);
            mLoadingDialog.setCanceledOnTouchOutside(true);
            mLoadingDialog.setTitle(activity.getResources().getString(R.string.book_info_loading));
            final Disposable disposable = Observable.just("")
                    .delay(300L, TimeUnit.MILLISECONDS)
                    .observeOn(MainThreadScheduler.mainThread())
                    .subscribe(s -> showLoadingDialog(parallelOpen, activity, mLoadingDialog, s),
                            throwable -> logQueryError(throwable));
            // The handler fetches the book details; its listener decides whether to open the
            // reader or only to store the mark and broadcast.
            final BookDetailHandler handle = new BookDetailHandler();
            handle.setListener(new BookIntroListener() {
                @Override
                public void onLoaded(JSONObject jsonObject) {
                    disposable.dispose();
                    Mark mark = handle.getMark();
                    // A positive chapterId sets the position with the clamped tempStartPoint; with
                    // chapterId 0 the fetched mark keeps its own position.
                    if (mark != null && chapterId > 0) {
                        mark.setCurChapterId(chapterId).setStartPoint(tempStartPoint);
                    }

                    // A null mark opens nothing and sends no broadcast; the dialog is still
                    // dismissed below.
                    if (mark != null) {
                        if (parallelOpen) {
                            //如果是并发打开则保持mark信息到数据库 等待读取数据库
                            BookmarkHandle.getInstance().updateMark(mark, true);
                            // On the parallel path the reader is already open on the built mark,
                            // so only the saved mark and the broadcast reach it.
                            deliverBookInfoNow(activity);
                        } else {
                            //非并发打开则直接打开阅读器
                            intent.putExtra(ExtraKeys.LOADED_TIME, System.currentTimeMillis());
                            intent.putExtra("com.qq.reader.mark", mark);
                            Log.i("JumpActivityUtilForApp", "go read page got book info and open..... ");
                            OpenBook.openBook(intent, activity);
                        }
                    }
                    // The finished check is repeated inside the runnable because the activity can
                    // finish before the runnable runs. The splash closes here only if the dialog
                    // was showing; the parallel path already finished it when it opened the
                    // reader.
                    if (!ActivityUtils2.isActivityFinished(activity)) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!ActivityUtils2.isActivityFinished(activity)) {
                                    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                                        try {
                                            mLoadingDialog.dismiss();
                                            closeSplashActivity(activity, skMain);
                                        } catch (Exception e) {
                                            Log.printErrStackTrace("JumpActivityUtilForApp", e, "dismiss", "...");
                                        }
                                    }
                                }
                            }
                        });
                    }
                }

                @Override
                public void onFailed(int status) {
                    disposable.dispose();
                    if (!ActivityUtils2.isActivityFinished(activity)) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!ActivityUtils2.isActivityFinished(activity)) {
                                    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                                        try {
                                            mLoadingDialog.dismiss();
                                            ToastUtil.show(activity, R.string.net_disconnect_toast);
                                            closeSplashActivity(activity, skMain);
                                        } catch (Exception e) {
                                            Log.printErrStackTrace("JumpActivityUtilForApp", e, "dismiss", "...");
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            });
            // The query starts only after the listener is attached, so its result cannot arrive
            // with no listener in place.
            handle.queryBookIntro(bookID);
        }
    }


    /**
     * 跳转阅读页面
     */
    @SuppressLint("WrongConstant")
    public static void startReaderPage(final Activity activity, final String bookID,
                                       int chapterId, final int startPoint, JumpActivityParameter parameter, boolean showBookDetail, Bundle extData) {
        // A null activity ends the call before any intent or lookup is made.
        if (activity == null) {
            return;
        }

        // Taps that AdUtil.isFastClick reports as too fast are dropped before anything is built.
        if (AdUtil.isFastClick()) {//双击过滤
            return;
        }

        // A default parameter supplies the flags and request code used below.
        if (parameter == null) {
            parameter = new JumpActivityParameter();
        }


        // The intent's flags come only from the parameter type, and any extras from extData are
        // copied before the keys set below, which overwrite them.
        final Intent intent = new Intent();
        intent.setFlags(parameter.getType());
        boolean skMain = false;
        if (extData != null) {
            intent.putExtras(extData);
            // sk_main decides later whether a SplashActivity caller is finished after the reader
            // opens; without extData it stays false.
            skMain = extData.getBoolean("sk_main");
        }

        intent.putExtra("show_bookDetail", showBookDetail);
        // Extra data is used only as a String (stored as URL_DATA_EXT) or a JSONObject (its
        // sk_adv_list value is copied); other types are ignored.
        if (parameter.getExtraData() != null && parameter.getExtraData() instanceof String) {
            intent.putExtra("URL_DATA_EXT", (String) parameter.getExtraData());
        }
        if (parameter.getExtraData() != null && parameter.getExtraData() instanceof JSONObject) {
            if (parameter.getExtraData() != null) {
                String json = ((JSONObject) parameter.getExtraData()).optString("sk_adv_list");
                intent.putExtra("sk_adv_list", json);
            }
        }

        // Any request code except 11000 is forwarded as the readfrom extra.
        if (parameter.getRequestCode() != 11000) {
            intent.putExtra("readfrom", parameter.getRequestCode());
        }
        intent.putExtra(ExtraKeys.JUMP_TIME, System.currentTimeMillis());

        // For a non-local book this returns true once the reader has opened, so the lookup below
        // runs only for local books or when tryOpenParallel threw.
        if (tryOpenParallel(activity, bookID, chapterId, startPoint, intent, skMain)) return;

        final boolean finalSkMain1 = skMain;
        final boolean finalShowBookDetail = showBookDetail;
        // The mark lookup reads the database on an IO thread; ResultHolder carries a possibly null
        // mark to the main thread, where goReaderPage2 opens the reader.
        Observable.just("")
                .observeOn(Schedulers.io())
                // 这里耗时查询Mark, 不要在主线程执行
                .map(s -> queryLocalMark(bookID, s))
                .observeOn(MainThreadScheduler.mainThread())
                // 主线程进行跳转
                .subscribe(markResultHolder -> openReaderWithMark(activity, bookID, chapterId, startPoint, finalShowBookDetail, intent, finalSkMain1, markResultHolder),
                        throwable -> logReaderPageFailure(throwable));
    }

    /**
     * Returns true once the reader has been opened, and false for local books or when any step
     * throws. A stored mark is used first; failing that, a mark is built from the numeric id and
     * the book details are fetched afterwards.
     */
    public static boolean tryOpenParallel(Activity activity, String bookId, int chapterId, int startPoint, Intent intent, boolean skMain) {
        if (!OpenBook.isLocalBook(bookId)) {
            try {
                Log.i("JumpActivityUtilForApp", " go read page parallel open start..... ");
                Mark mark = BookmarkHandle.getInstance().queryMark(bookId, true);
                if (mark != null) {
                    if (chapterId > 0) {
                        int totalCount = mark.getTotalChapterCount();
                        // Clamps to the stored total only when it is positive. Example:
                        // chapterId 50 with 30 chapters gives 30; with 0 chapters it stays 50.
                        chapterId = totalCount > 0 && chapterId > totalCount ? totalCount : chapterId;
                        mark.setCurChapterId(chapterId);
                        mark.setStartPoint(0L);
                        if (startPoint >= 0) {
                            mark.setStartPoint(startPoint);
                        }
                    }
                    intent.putExtra("com.qq.reader.mark", mark);
                    OpenBook.openBook(intent, activity);
                    // This stored-mark branch finishes the splash, as does the built-mark branch
                    // below.
                    finishSplashActivity(activity, skMain);
                    return true;
                }

                // Long.valueOf throws NumberFormatException for an id such as "abc"; the catch
                // turns that into false so the caller falls back to the lookup path.
                mark = MarkBuilder.buildMark(Long.valueOf(bookId));
                mark.setType(2);
                if (chapterId > 0) {
                    // Same clamp as for the stored mark: a total of 0 or less leaves the requested
                    // chapter unchanged.
                    int totalCount = mark.getTotalChapterCount();
                    if (totalCount > 0 && chapterId > totalCount) {
                        chapterId = mark.getTotalChapterCount();
                    }
                    mark.setCurChapterId(chapterId);
                    mark.setStartPoint(0L);
                    if (startPoint >= 0) {
                        mark.setStartPoint(startPoint);
                    }
                }
                // The parallel flag is set only on this built-mark branch; the stored-mark branch
                // above opens without it and fetches no details.
                intent.putExtra(app.config.AppPaths.parallelOpenNewBookKey, true);
                intent.putExtra("com.qq.reader.mark", mark);
                OpenBook.openBook(intent, activity);
                finishSplashActivity(activity, skMain);
                // Details are fetched after the reader has opened, with the clamped chapterId.
                queryBookInfoAsync(activity, bookId, chapterId, startPoint);
                return true;
            } catch (Exception e) {
                Log.e("JumpActivityUtilForApp", "goReaderPage() with query detail parallel failed...", e);
            }
        }
        return false;
    }

    /**
     * Runs queryBookInfo on an IO thread and only logs errors; its return value is unused.
     */
    public static void queryBookInfoAsync(final Activity activity, final String bookId, final int chapterId, final int startPoint) {
        Observable.just("")
                .observeOn(Schedulers.io())
                .doOnNext(ignored -> queryBookInfo(bookId, activity, chapterId, startPoint, ignored))
                .subscribe(ignored -> { }, throwable -> logReaderPageError(throwable));
    }

    public static Object queryBookInfo(String bookId, Activity activity, int chapterId, int startPoint, String ignored) throws Exception {
        // The false lookup comes first; a mark found there is saved again with updateMark(mark,
        // true) before the broadcast. When nothing is found, the true lookup is tried.
        Mark mark = BookmarkHandle.getInstance().queryMark(bookId, false);
        if (mark == null) {
            mark = BookmarkHandle.getInstance().queryMark(bookId, true);
        } else {
            BookmarkHandle.getInstance().updateMark(mark, true);
        }
        // Any mark found here leads only to the broadcast; no handler is created.
        if (mark != null) {
            // 数据库中已有Mark, 通过广播通知阅读器
            deliverBookInfo(activity);
            return null;
        }
        // With no mark in either lookup, OpenBookCallback is attached to a handler built with the
        // book id, and it stores the mark and broadcasts once details load.
        final BookDetailHandler handle = new BookDetailHandler(bookId);
        handle.setListener(new OpenBookCallback(handle, chapterId, startPoint, activity));
        return null;
    }

    /**
     * Sends the parallel-open action at once and again after 1500 ms via sendReaderBroadcast. The
     * delayed send runs on RxJava's default delay scheduler, and its Disposable is not kept, so it
     * cannot be cancelled.
     */
    public static void deliverBookInfo(Activity activity) {
        Intent intent = new Intent(app.config.AppPaths.parallelOpenNewBookKey);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        Log.i("JumpActivityUtilForApp", "go read page got book info and deliver..... ");
        // 延时后再次通知阅读器
        Observable.just("")
                .delay(1500L, TimeUnit.MILLISECONDS)
                .subscribe(s -> sendReaderBroadcast(activity, s), throwable -> logReaderPageError(throwable));
    }

    /**
     * Alias of deliverBookInfo, used by the listener paths.
     */
    public static void deliverBookInfoNow(Activity activity) {
        deliverBookInfo(activity);
    }

    /**
     * Alias of finishSplashActivity with the same sk_main rule.
     */
    public static void closeSplashActivity(Context context, boolean skMain) {
        finishSplashActivity(context, skMain);
    }

    /**
     * RxJava 2 rejects null emissions from map, so a missing mark travels wrapped here with a null
     * value.
     */
    public static class ResultHolder<T> {
        public final T value;

        public ResultHolder(T value) {
            this.value = value;
        }

        public T getValue() {
            return value;
        }
    }

    /**
     * The String argument is unused. The dialog shows only for non-parallel opens while the
     * activity is neither finishing nor destroyed; otherwise it is only logged.
     */
    public static void showLoadingDialog(boolean parallelOpen, Activity activity, AlertDialogWrapper loadingDialog, String ignored) throws Exception {
        if (!parallelOpen && activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            loadingDialog.show();
        } else {
            Log.i("JumpActivityUtilForApp", "goReaderPageV2 activity finish ...");
        }
    }

    public static void logQueryError(Throwable throwable) throws Exception {
        Log.printErrStackTrace("JumpActivityUtilForApp", throwable, "goReaderPageV2", "...");
    }

    /**
     * Tries the false lookup first and the true lookup only when it returns null; the holder can
     * still contain null.
     */
    public static ResultHolder queryLocalMark(String bookId, String ignored) throws Exception {
        Mark mark = BookmarkHandle.getInstance().queryMark(bookId, false);
        Mark result = mark == null ? BookmarkHandle.getInstance().queryMark(bookId, true) : mark;
        return new ResultHolder<>(result);
    }

    /**
     * The raw holder value is cast to Mark; null makes goReaderPage2 take its no-mark path.
     */
    public static void openReaderWithMark(Activity activity, String bookId, int chapterId, int startPoint, boolean showBookDetail,
                                          Intent intent, boolean skMain, ResultHolder holder) throws Exception {
        goReaderPage2(activity, bookId, chapterId, startPoint, showBookDetail, intent, skMain, (Mark) holder.getValue());
    }

    public static void logReaderPageFailure(Throwable throwable) throws Exception {
        Log.e("JumpActivityUtilForApp", "goReaderPage()...", throwable);
    }

    /**
     * Sends the same action as the first send in deliverBookInfo; the String argument is unused.
     */
    public static void sendReaderBroadcast(Activity activity, String s) throws Exception {
        Intent intent = new Intent(app.config.AppPaths.parallelOpenNewBookKey);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    public static void logReaderPageError(Throwable throwable) throws Exception {
        Log.printErrStackTrace("JumpActivityUtilForApp", throwable, "goReaderPageV2", "...");
    }

    /**
     * 跳转原生页面，带跳转参数，requestCode
     */
    @Deprecated
    public static void startActivityWithParameter(Activity activity, Intent intent, JumpActivityParameter parameter) {

        // With no parameter, the default copies the intent's own flags, so the setFlags call below
        // keeps them; a supplied parameter's type replaces every flag on the intent.
        if (parameter == null) {
            parameter = new JumpActivityParameter();
            parameter.setType(intent.getFlags());
        }
        intent.setFlags(parameter.getType());
        if (!TextUtils.isEmpty(parameter.getUrl())) {
            intent.putExtra("URL_DATA_QURL", parameter.getUrl());
        }
        // A target id of -1 starts the activity without a result; any other value is used as the
        // request code.
        if (parameter.getTargetId() != -1) {
            activity.startActivityForResult(intent, parameter.getTargetId());
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * 通过路由，跳转原生页面
     */
    public static void launchRoute(RouteBuilder builder, Activity activity, JumpActivityParameter parameter) {
        // Same rules as startActivityWithParameter, applied to the route. The flags come from the
        // parameter type, the URL is stored as URL_DATA_QURL, and a target id other than -1
        // becomes the request code.
        if (parameter == null) {
            parameter = new JumpActivityParameter();
        }
        builder.withFlags(parameter.getType());
        if (!TextUtils.isEmpty(parameter.getUrl())) {
            builder.withString("URL_DATA_QURL", parameter.getUrl());
        }
        if (parameter.getTargetId() != -1) {
            builder.navigation(activity, parameter.getTargetId());
        } else {
            builder.navigation(activity);
        }
    }


    /**
     * 关闭 splash
     */
    public static void finishSplashActivity(Context context, boolean sk_main) {
        // The context and flag are logged before the checks, so each call leaves a log line even
        // when it does nothing.
        Log.i("JumpActivityUtilForApp", "finishSplashActivity->context:" + context + ",skMain:" + sk_main);
        if (ActivityUtils2.isActivityFinished(context)) {
            return;
        }
        // Only a SplashActivity with sk_main true is finished; any other context is left open.
        if (context instanceof SplashActivity && sk_main) {
            ((SplashActivity) context).finish();
        }
    }

    /**
     * 构造消息界面的Fragment bundle
     */
    public static Bundle createMessageBundle() {
        // Tabs are stored in the order activity (TYPE 3), notice (TYPE 1), interaction (TYPE 2),
        // at positions 0, 1 and 2.
        Bundle data = null;
        Map noticeMap = new HashMap();
        noticeMap.put("TYPE", 1);
        Map interactionMap = new HashMap();
        interactionMap.put("TYPE", 2);
        Map activityMap = new HashMap();
        activityMap.put("TYPE", 3);
        ArrayList<TabInfo> list = new ArrayList<TabInfo>();
        list.add(0, new TabInfo(MessageFragment.class, null, BaseApplication.getInstance().getString(R.string.message_activity), activityMap));
        list.add(1, new TabInfo(MessageFragment.class, null, BaseApplication.getInstance().getString(R.string.message_notice), noticeMap));
        list.add(2, new TabInfo(MessageFragment.class, null, BaseApplication.getInstance().getString(R.string.message_interaction), interactionMap));
        data = new Bundle();
        data.putSerializable("tablist", list);
        data.putString("LOCAL_STORE_IN_TITLE", CommonUtility.getStringById(R.string.message_my_message));
        // The notice red dot wins, then the interaction red dot; the activity red dot and no red
        // dot both give 0. For example, notice off and interaction on gives 2.
        int selectPos = 0;
        if (CommonConfig.isShowNotificationMessageRedDot()) {
            selectPos = 1;
        } else if (CommonConfig.isShowInteractionMessageRedDot()) {
            selectPos = 2;
        } else if (RedDotSettings.isMessageActivityRedDot()) {
            selectPos = 0;
        }
        data.putInt("mSelectTabPos", selectPos);
        return data;
    }

    /**
     * 跳转到我的优惠券页面
     */
    public static void openCouponPage(boolean clearTop, Activity context, int type) {
        // The stat event is reported before any page is built, so it fires on every call.
        new StatEvent.Builder("coupon").setPageName("catalog").setArea("wholePage").build().report();


        HashMap<String, Object> map1 = new HashMap<>();
        map1.put(AppPaths.bookUrlKey, "couponList.html?type=1");
        HashMap<String, Object> map2 = new HashMap<>();
        map2.put(AppPaths.bookUrlKey, "couponList.html?type=2");
        HashMap<String, Object> map3 = new HashMap<>();
        map3.put(AppPaths.bookUrlKey, "couponList.html?type=4");
        ArrayList<TabInfo> list = new ArrayList<TabInfo>();
        list.add(new TabInfo(WebBrowserFragment.class, "", CommonUtility.getStringById(R.string.to_use), map1));
        // The middle tab for used coupons is added only when this channel check passes. A type of
        // 1 therefore selects the used tab when it is present and the expired tab when it is not.
        if (ChannelChecker.isOppo()) {
            list.add(new TabInfo(WebBrowserFragment.class, "", CommonUtility.getStringById(R.string.coupon_used), map3));
        }
        list.add(new TabInfo(WebBrowserFragment.class, "", CommonUtility.getStringById(R.string.expired), map2));
        Bundle data = new Bundle();
        data.putSerializable("tablist", list);
        data.putString("title", CommonUtility.getStringById(R.string.coupon));
        data.putInt("mSelectTabPos", type);
        RouteBuilder builder = Router.getInstance().build("/main/exacttab").with(data);
        if (clearTop) {
            builder.withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        JumpActivityParameter parameter = new JumpActivityParameter();
        // A target id other than -1 makes launchRoute start the page with this value as the
        // request code.
        parameter.setTargetId(0x2710);
        launchRoute(builder, context, parameter);
    }

    /**
     * 跳转到我的活动专区页面
     */
    public static void openActivityAreaPage(boolean clearTop, Activity context, int type) {
        HashMap<String, Object> map1 = new HashMap<>();
        map1.put(AppPaths.bookUrlKey, "activity.html?pos=103759");//最新
        HashMap<String, Object> map2 = new HashMap<>();
        map2.put(AppPaths.bookUrlKey, "activity.html?pos=103761");
        ArrayList<TabInfo> list = new ArrayList<TabInfo>();
        list.add(new TabInfo(WebBrowserFragment.class, "", CommonUtility.getStringById(R.string.newestly), map1));
        list.add(new TabInfo(WebBrowserFragment.class, "", CommonUtility.getStringById(R.string.newcomer), map2));
        Bundle data = new Bundle();
        data.putSerializable("tablist", list);
        data.putString("title", CommonUtility.getStringById(R.string.activity_area));
        data.putString("KEY_ACTION", "activityArea");
        // Any type other than 0 selects the second tab.
        if (type == 0) {
            data.putInt("mSelectTabPos", 0);
        } else {
            data.putInt("mSelectTabPos", 1);
        }
        RouteBuilder builder = Router.getInstance().build("/bookStoreV2/activityArea").with(data);
        if (clearTop) {
            builder.withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        JumpActivityParameter parameter = new JumpActivityParameter();
        parameter.setTargetId(0x2710);
        launchRoute(builder, context, parameter);
    }

    public static void openCharge(Activity context, String bookID, String memo, String callBack) {
        // A null context does nothing; otherwise JSPay starts the charge with the given book id,
        // memo and callback name.
        if (context != null) {
            new JSPay(context).startCharge(context, null, 0, 0, bookID, 0L, memo, callBack);
        }
    }

    /**
     * 跳转到发现页面
     */
    public static void openDiscoveryPage(Activity context, JumpActivityParameter parameter) {
        // CLEAR_TOP is set on the builder before launchRoute applies the parameter's flags.
        RouteBuilder builder = Router.getInstance().build("/bookStoreV2/discovery").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launchRoute(builder, context, parameter);
    }

    /**
     * 跳转到更多福利
     */
    public static void openAppTipsPage(Activity context) {
        ArrayList<TabInfo> list = new ArrayList<>();
        // The tab list may stay empty, when the channel check fails or no ad is cached; the route
        // is still launched with that empty list.
        if (ChannelChecker.isOppo()) {
            if (NativePageFragmentForAdv.hasCachedAd()) {
                Map<String, Object> map2 = new HashMap<>();
                map2.put("KEY_JUMP_PAGENAME", "NativeAppAdvPage");
                list.add(new TabInfo(NativePageFragmentForAdv.class, "", CommonUtility.getStringById(R.string.tab_app_tips), map2));
            }
        }
        Bundle data = new Bundle();
        data.putSerializable("tablist", list);
        data.putString("title", CommonUtility.getStringById(R.string.tab_app_tips));
        RouteBuilder builder = Router.getInstance().build("/main/exacttab").with(data).withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        JumpActivityParameter parameter = new JumpActivityParameter();
        parameter.setTargetId(23333);
        launchRoute(builder, context, parameter);
    }

    /**
     * 未做参数判空检查
     */
    @SuppressLint("WrongConstant")
    public static void startMainActivity(Activity context, Intent intent, JumpActivityParameter parameter) {
        // The intent's flags become NEW_TASK | CLEAR_TASK. With a null parameter,
        // startActivityWithParameter copies them into its default and keeps them; a supplied
        // parameter's type replaces them.
        if (context != null) {
            intent.putExtra("fromjump", true);
            intent.setClass(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivityWithParameter(context, intent, parameter);
        }
    }

    public static void startHomeActivity(Activity context, JumpActivityParameter parameter) {
        // Opens MainActivity in a fresh empty intent with the same flag rules as
        // startMainActivity.
        startMainActivity(context, new Intent(), parameter);
    }

    /**
     * 跳转到我的书城特定Zone页面
     */
    public static void openBookStoreZone(Activity context, int type, JumpActivityParameter parameter) {
        Bundle data = new Bundle();
        data.putInt("BOOK_STORE_ZONE_TYPE", type);
        // A new default params object is sent each time; only the zone type varies.
        MonthBookStoreParamCollection params = new MonthBookStoreParamCollection();
        data.putParcelable("BOOK_STORE_ZONE_PARAMS", params);
        RouteBuilder builder = Router.getInstance().build("/bookStoreV2/bookstorezone").with(data);
        launchRoute(builder, context, parameter);
    }

    /**
     * 开通VIP
     */
    public static void openVip(final Activity context) {
        if (context != null) {
            // A null context does nothing; otherwise a new JSPay instance is created for each
            // call.
            new JSPay(context).startOpenVip();
        }
    }

    public static void openVipWithParams(final Activity context, final Map<String, String> param) {
        if (context != null) {
            // Same as openVip, but the given param map goes to the JSPay constructor.
            new JSPay(context, param).startOpenVip();
        }
    }

    /**
     * 福利专区tab页
     */
    public static void openWelfareTabs(boolean clearTop, Activity context, int type, String params) {
        HashMap<String, Object> map2 = new HashMap<>();
        // A logged-in user always gets the plain welfare URL. When logged out, params are appended
        // only when type is 0 and params is not empty.
        if (AccountManager.Companion.isLoggedIn()) {
            map2.put(AppPaths.bookUrlKey, StringConstants.WELFARE_URL);// 每日福利
        } else {
            if (type == 0 && !TextUtils.isEmpty(params)) {
                map2.put(AppPaths.bookUrlKey, StringConstants.WELFARE_URL + "?" + params);// 每日福利
            } else {
                map2.put(AppPaths.bookUrlKey, StringConstants.WELFARE_URL);// 每日福利
            }
        }
        HashMap<String, Object> map1 = new HashMap<>();
        // The sign-in tab takes params only when type is 1, whatever the login state. Example:
        // type 1 with params "a=1" gives signInUrl + "?a=1" and the plain welfare URL.
        if (type == 1 && !TextUtils.isEmpty(params)) {
            map1.put(AppPaths.bookUrlKey, StringConstants.signInUrl + "?" + params);// 签到
        } else {
            map1.put(AppPaths.bookUrlKey, StringConstants.signInUrl);// 签到
        }
        ArrayList<TabInfo> list = new ArrayList<TabInfo>();
        list.add(new TabInfo(WebBrowserFragment.class, "", CommonUtility.getStringById(R.string.tab_readtime_tips), map2));
        list.add(new TabInfo(WebBrowserFragment.class, "", CommonUtility.getStringById(R.string.tab_sign_tips), map1));
        if (ChannelChecker.isOppo()) {
            if (NativePageFragmentForAdv.hasCachedAd()) {
                Map<String, Object> map3 = new HashMap<>();
                map3.put("KEY_JUMP_PAGENAME", "NativeAppAdvPage");
                list.add(new TabInfo(NativePageFragmentForAdv.class, "", CommonUtility.getStringById(R.string.tab_app_tips), map3));
            }
        }
        Bundle data = new Bundle();
        data.putSerializable("tablist", list);
        data.putString("title", CommonUtility.getStringById(R.string.welfare_zone));
        // The type is also the selected tab index, so 0 is the welfare tab and 1 is sign-in.
        data.putInt("mSelectTabPos", type);
        RouteBuilder builder = Router.getInstance().build("/main/exacttab").with(data);
        if (clearTop) {
            builder.withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        JumpActivityParameter parameter = new JumpActivityParameter();
        parameter.setTargetId(23333);
        launchRoute(builder, context, parameter);
    }

    /**
     * 每周福利
     */
    public static void openEveryWeekWelfare(int newUserRewardNum, int newUserRewardIntro, boolean clearTop, Activity context, int type, String url) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(AppPaths.bookUrlKey, url);
        ArrayList<TabInfo> list = new ArrayList<TabInfo>();
        list.add(new TabInfo(WebBrowserFragment.class, "", CommonUtility.getStringById(R.string.every_week_welfare), map));
        Bundle data = new Bundle();
        data.putSerializable("tablist", list);
        data.putString("title", CommonUtility.getStringById(R.string.get_more_welfare));
        // The reward numbers are passed unchanged in the bundle next to the single web tab.
        data.putInt("NEW_USER_REWARD_NUM", newUserRewardNum);
        data.putInt("NEW_USER_REWARD_INTRO", newUserRewardIntro);
        data.putInt("mSelectTabPos", type);
        RouteBuilder builder = Router.getInstance().build("/main/exacttab").with(data);
        if (clearTop) {
            builder.withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        // A null parameter makes launchRoute use a default JumpActivityParameter.
        launchRoute(builder, context, null);
    }

    /**
     * 更多福利
     */
    public static void openMoreWelfare(boolean clearTop, Activity context, int type, String url) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(AppPaths.bookUrlKey, url);
        ArrayList<TabInfo> list = new ArrayList<TabInfo>();
        list.add(new TabInfo(WebBrowserFragment.class, "", CommonUtility.getStringById(R.string.every_week_welfare), map));
        // The second tab is added only when this channel check passes and an ad is cached;
        // otherwise type 1 points past the single tab.
        if (ChannelChecker.isHonorOrHuawei()) {
            if (NativePageFragmentForAdv.hasCachedAd()) {
                Map<String, Object> map2 = new HashMap<>();
                map2.put("KEY_JUMP_PAGENAME", "NativeAppAdvPage");
                list.add(new TabInfo(NativePageFragmentForAdv.class, "", CommonUtility.getStringById(R.string.free_coupon_redemption), map2));
            }
        }
        Bundle data = new Bundle();
        data.putSerializable("tablist", list);
        data.putString("title", CommonUtility.getStringById(R.string.get_more_welfare));
        data.putInt("mSelectTabPos", type);
        RouteBuilder builder = Router.getInstance().build("/main/exacttab").with(data);
        if (clearTop) {
            builder.withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        launchRoute(builder, context, null);
    }

    public static void openWelfareZone(Activity context, String url, boolean autoSign, boolean toReadRecommend) {
        // The builder is made before the URL check; an empty URL returns with no navigation and no
        // reset of the sign state.
        RouteBuilder builder = Router.getInstance().build("/main/webbrower");

        if(TextUtils.isEmpty(url)){
            return;
        }

        StringBuilder sb = new StringBuilder(url);
        // "?" is always appended, then each flag with a leading "&". Example: "x" with autoSign
        // only gives "x?&autoSign=1", and with neither flag gives "x?".
        sb.append("?");
        if(autoSign){
            sb.append("&autoSign=1");
        }
        if(toReadRecommend){
            sb.append("&toReadRecommend=1");
        }

        builder.withString("com.qq.reader.WebContent.title", CommonUtility.getStringById(R.string.welfare_zone));
        builder.withString("com.qq.reader.WebContent", sb.toString());
        builder.withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launchRoute(builder, context, null);

        // The cached sign info is cleared and marked unsigned only after the launch has been
        // requested.
        SignInfoHolder.getInstance().setSignInfo(null);
        SignInfoHolder.getInstance().setSigned(false);

    }

}
