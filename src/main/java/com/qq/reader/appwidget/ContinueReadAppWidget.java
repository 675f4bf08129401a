/*
 * Drives a home-screen widget that shows one book to resume or one recommended book. onUpdate
 * hands each widget id to refreshWidget. On a TaskScheduler IO task, refreshWidget sets a default
 * click to SplashActivity, runs the fallback chain in fillWidgetFromHistory and then pushes the
 * RemoteViews. The chain tries the continue-read mark, then the first suitable shelf mark, then a
 * network recommendation. fillWidgetViews turns either a Mark or a DataItemElement into text, a
 * cover, an exposure report and a click broadcast to ReaderAppWidgetReceiver. onEnabled stores the
 * add time in SettingsStore so that onDisabled can report how long the widget stayed.
 */
package com.qq.reader.appwidget;

import app.settings.SettingsStore;
import app.widget.AppWidgetImageTarget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.hongxiu.book.R;
import com.qq.reader.BookHandleService;
import com.qq.reader.activity.SplashActivity;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.history.HistoryBookmarkService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.view.BookShelfAdapter;

import java.util.Collections;
import java.util.List;

import json.JsonParser;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Continue Read桌面挂件的实现类
 */
public class ContinueReadAppWidget extends AppWidgetProvider {

    /**
     * 更新Widget
     */
    public static void refreshWidget(final Context context, final AppWidgetManager appWidgetManager, final int appWidgetId) {

        // Each call builds one RemoteViews that is filled on the IO thread; every setter below
        // acts on this object until updateAppWidget sends it.
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.app_widget_continue_read_layout);
        TaskScheduler.getInstance().addTask(new ReaderIOTask() {
            @Override
            public void run() {
                try {
                    // This click target is set first so the widget opens SplashActivity when no
                    // book gets bound; fillWidgetViews overwrites it on the same holder view with
                    // a book-specific broadcast.
                    Intent intent = new Intent(context, SplashActivity.class);
                    {
                        int flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
                        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, flag);
                        views.setOnClickPendingIntent(R.id.app_widget_continue_read_holder, pendingIntent);
                    }

                    // Runs the fallback chain synchronously on this task, except the
                    // recommendation request, which is queued as a separate task and replies
                    // later.
                    bindWidgetHistory(context, views, appWidgetId);

                    // Pushes the views as they stand now; any exception thrown while binding is
                    // logged below, and in that case updateAppWidget is not called for this id.
                    appWidgetManager.updateAppWidget(appWidgetId, views);
                } catch (Exception e) {
                    Log.e(ContinueReadAppWidget.class.getName(), "widget " + e.getMessage(), e);
                }
            }
        });
    }

    /**
     * 填充桌面挂件内容
     *
     * @param isClickRecent 是否为继续阅读
     */
    public static void fillWidgetViews(Context context, RemoteViews views, int appWidgetId, Object data,
                                        boolean isClickRecent) {
        // Collects the bid, name and cover URL from whichever model was given, so the shared code
        // after the if-chain sets visibility, click and cover once; any other type returns before
        // those shared views are touched.
        String logoUrl = null;
        String bookName = null;
        long bid = 0;
        boolean isShelf = false;
        Intent intent = new Intent();
        // Marks come from history or the shelf, so isShelf is true here and the button gets the
        // continue-reading label.
        if (data instanceof Mark) {
            Mark mark = (Mark) data;
            isShelf = true;
            bid = mark.getBookId();
            String logoImgUrl = mark.getImageURI();
            bookName = mark.getBookName();

            views.setTextViewText(R.id.tv_book_desc1, mark.getLastReadChapterName());
            views.setTextViewText(R.id.tv_continue_read, "继续阅读");

            boolean isText = mark.getType() != 4; // 类型4为听书
            // Read back by buildClickIntent, where true leads to the reading page and false to the
            // listening page.
            intent.putExtra("textBook", isText);
            views.setViewVisibility(R.id.iv_listen_tag, isText ? View.GONE : View.VISIBLE); // 可听

            // Text books use the mark's own image URI; other types get a cover URL built from the
            // book id by CommonUtility.
            if (isText) {
                views.setViewVisibility(R.id.iv_listen_tag, View.GONE);
                logoUrl = mark.getImageURI();
                views.setTextViewText(R.id.tv_continue_read, "继续阅读");
            } else {
                views.setViewVisibility(R.id.iv_listen_tag, View.VISIBLE);
                views.setTextViewText(R.id.tv_continue_read, "继续听");
                logoUrl = CommonUtility.getCoverUrlByBookId(mark.getBookId(), 10);
            }

        } else if (data instanceof DataItemElement) {
            // Recommended books leave isShelf false, so their click link later gains new_detail=1;
            // only the first image is used as the cover.
            DataItemElement element = (DataItemElement) data;
            bid = element.getId();
            logoUrl = element.getImg()[0];
            bookName = element.getTitle();

            // 填充分类、状态、连载
            views.setViewVisibility(R.id.tv_book_desc2, View.VISIBLE); // 第一个"·"
            views.setViewVisibility(R.id.tv_book_desc3, View.VISIBLE); // 第二个"·"
            views.setTextViewText(R.id.tv_continue_read, "去阅读"); // 按钮文案
            String category = element.getCategory();
            // The category is split on commas: for "A,B" desc1 shows "A" and desc2 shows " · B";
            // with only "A", desc2 is made visible but its text is not set here.
            String[] categorySps = category.split(",");
            if (categorySps.length > 0 && !TextUtils.isEmpty(categorySps[0])) {
                views.setTextViewText(R.id.tv_book_desc1, "" + categorySps[0]);
            }
            if (categorySps.length > 1 && !TextUtils.isEmpty(categorySps[1])) {
                views.setTextViewText(R.id.tv_book_desc2, " · " + categorySps[1]);
            }
            // A finished value of "1" selects the completed label; anything else, null included,
            // selects the serializing label.
            views.setTextViewText(R.id.tv_book_desc3, " · " + ("1".equals(element.getFinished()) ? "完结" : "连载"));
        } else {
            return;
        }

        // fillWidgetFromHistory hides these views before binding, so each successful fill has to
        // show them again; the listen tag and desc2/desc3 are handled by the branches above.
        views.setViewVisibility(R.id.iv_book_cover1, View.VISIBLE);  // 显示封面
        views.setViewVisibility(R.id.tv_book_name, View.VISIBLE); // 显示书名
        views.setViewVisibility(R.id.tv_continue_read, View.VISIBLE); // 显示按钮
        views.setViewVisibility(R.id.tv_book_desc1, View.VISIBLE); // 显示描述

        views.setTextViewText(R.id.tv_book_name, bookName);

        // These extras are read by ReaderAppWidgetReceiver: bid travels as a string, and widgetId
        // 2 selects the addtableA stat column and the matching push id there.
        intent.putExtra("bid", "" + bid); // 设置书籍ID
        intent.putExtra("shelf", isShelf); // 是否为书架或历史书籍
        intent.putExtra("widgetId", 2); // 设置Widget 类型
        intent.setClass(context, ReaderAppWidgetReceiver.class);
        // The action picks the deep link: clickrecent opens the continue-read page whatever the
        // bid, while clickwidget opens the book's own page.
        if (isClickRecent) {
            intent.setAction("com.qq.reader.clickrecent");
        } else {
            intent.setAction("com.qq.reader.clickwidget");
        }

        {
            // Using appWidgetId as the request code keeps one PendingIntent per widget instance,
            // and FLAG_UPDATE_CURRENT replaces its extras on each refill instead of keeping the
            // old bid; FLAG_IMMUTABLE exists only from API 23.
            int flag = 0;
            if (Build.VERSION.SDK_INT >= 23) {
                flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            } else {
                flag = PendingIntent.FLAG_UPDATE_CURRENT;
            }
            PendingIntent pendingIntent = null;
            if (Build.VERSION.SDK_INT >= 23) {
                pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intent,
                    flag);
            } else {
                pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            }
            views.setOnClickPendingIntent(R.id.app_widget_continue_read_holder, pendingIntent);
        }

        // Glide loads the cover asynchronously into AppWidgetImageTarget, which receives these
        // views and the widget id; without a URL the default cover is set directly.
        if (!TextUtils.isEmpty(logoUrl)) {
            final Context finalContext = context;

            AppWidgetImageTarget appWidgetImageTarget = new AppWidgetImageTarget(context, CommonUtility
                    .dip2px(30f),
                    CommonUtility.dip2px(40f), R.id.iv_book_cover1, views, appWidgetId);

            // All corners are rounded with a 3dp radius before the bitmap reaches the target.
            Glide.with(finalContext).asBitmap().load(logoUrl).transform(new
                RoundedCornersTransformation(
                CommonUtility.dip2px(3f), 0, RoundedCornersTransformation.CornerType.ALL)).into(appWidgetImageTarget);
        } else {
            views.setImageViewResource(R.id.iv_book_cover1, R.drawable.book_default_cover);
        }

        // Every fill reports an exposure with the bound book id, recommended books included.
        reportWidgetExposure(bid);
    }

    public static void loadRecommendWidget(final Context context, final RemoteViews views, final int appWidgetId) {
        // The request passes CommonConfig.getWebUserLike() as the sex value, which
        // GetWidgetReadBookWork clamps to 1 or 2; connection errors are ignored, so the views keep
        // whatever was bound before.
        TaskScheduler.getInstance().addTask(new GetWidgetReadBookWork(new NetTaskListener() {
            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception e) {

            }

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String result, long contentLength) {
                try {
                    if (TextUtils.isEmpty(result)) {
                        return;
                    }
                    // Each response with data and elements binds its first element to the same
                    // views, so when several qualify the last one wins; if get(0) fails, the catch
                    // below logs it and the loop ends.
                    List<GetWidgetReadBookWork.WidgetReadBookBeanResponse> datas = JsonParser.parseList
                        (result, GetWidgetReadBookWork.WidgetReadBookBeanResponse.class);
                    if (datas != null && datas.size() > 0) {
                        for (GetWidgetReadBookWork.WidgetReadBookBeanResponse iData : datas) {
                            if (iData == null || iData.getData() == null || iData.getData().getElements() ==
                                null) {
                                continue;
                            }
                            DataItemElement element = (DataItemElement) iData.getData().getElements().get(0);
                            bindWidgetItem(context, views, appWidgetId, element);
                        }
                    }
                } catch (Exception e) {
                    Log.e("ContinueReadWidget", "parse recommend data err " + e.getMessage());
                }
            }
        }, CommonConfig.getWebUserLike()));
    }

    /**
     * 上报挂件展现
     */
    public static void reportWidgetExposure(long bookId) {
        // Exposures go to the BookOutside event under column addtableA, the same column the
        // receiver uses for clicks from widget type 2.
        new StatEvent.Builder("BookOutside")
            .setEventId("bid")
            .setDataId(bookId + "")
            .setColumnId("addtableA")
            .build().report();
    }

    /**
     * 从历史记录更新Widget
     */
    public static void fillWidgetFromHistory(final Context context, final RemoteViews views, final int appWidgetId) {
        // 先隐藏数据
        views.setViewVisibility(R.id.iv_book_cover1, View.GONE); // 封面
        views.setViewVisibility(R.id.tv_book_name, View.GONE); // 书名
        views.setViewVisibility(R.id.iv_listen_tag, View.GONE); // 可听
        views.setViewVisibility(R.id.tv_book_desc1, View.GONE); // 描述1
        views.setViewVisibility(R.id.tv_book_desc2, View.GONE); // 描述2
        views.setViewVisibility(R.id.tv_book_desc3, View.GONE); // 描述3
        views.setViewVisibility(R.id.tv_continue_read, View.GONE); // 按钮

        // successUpdate only signals that a source bound the views; each step returns as soon as
        // one has, which fixes the order as history, then shelf, then recommendation.
        int successUpdate = 0;

        // step-1: 检查下历史记录
        final HistoryBookmarkService historyBookmarkService = ServiceLocator.getService(HistoryBookmarkService
            .class);
        if (historyBookmarkService != null) {
            // The continue-read mark is bound with isClickRecent true, so its click opens the
            // continue-read page rather than the book itself.
            Mark mark = historyBookmarkService.getContinueReadMark();
            if (mark != null) {
                fillWidgetViews(context, views, appWidgetId, mark, true);
                successUpdate++;
            }
        }
        if (successUpdate > 0) {
            return;
        }

        // step-2: 检查下书架是否有记录
        BookHandleService bookHandleService = ServiceLocator.getService(BookHandleService.class);
        // Without the shelf service or its bookmark handle the chain stops here, and no
        // recommendation is requested.
        if (null == bookHandleService || bookHandleService.getBookmarkHandle() == null) {
            return;
        }
        List<Mark> mList = bookHandleService.getBookmarkHandle().getAllMarks();
        // Collections.sort reorders this list in place with the shelf's comparator, so the widget
        // takes the first mark in shelf order whose type is not 1.
        Collections.sort(mList, BookShelfAdapter.MARK_COMPARATOR);
        for (Mark mark : mList) {
            if (mark != null && mark.getType() != 1) {
                bindWidgetMark(context, views, appWidgetId, mark);
                successUpdate++;
                break;
            }
        }
        if (successUpdate > 0) {
            return;
        }
        // The recommendation request is only made when SettingsStore reports that the declaration
        // dialog is not to be shown.
        if(!SettingsStore.UserConfig.isShowApplicationDeclarationDialog(null)){
            loadRecommendWidget(context, views,appWidgetId);
        }
    }

    /**
     * 填充书架的书籍到Widget
     */
    public static void bindWidgetMark(Context context, RemoteViews views, int appWidgetId, Object mark) {
        // Binds with isClickRecent false, so clicks use the clickwidget action.
        fillWidgetViews(context, views, appWidgetId, mark, false);
    }

    /**
     * 填充推荐的数据到Widget（当用户书架没有数据的时候）
     */
    public static void bindWidgetItem(Context context, RemoteViews views, int appWidgetId,
                                       Object dataItemElement) {
        // Recommendations reuse the mark path; fillWidgetViews tells the two apart by instanceof.
        bindWidgetMark(context, views, appWidgetId, dataItemElement);
    }

    /**
     * 填充历史记录内容到Widget
     */
    public static void bindWidgetHistory(Context context, RemoteViews views, int appWidgetId) {
        fillWidgetFromHistory(context, views, appWidgetId);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId,
                                          Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {

        // 上报移除挂件的统计
        long readWidgetTime = SettingsStore.UserConfig.getUserAppWidgetReadTime();
        try {
            // Android calls onDisabled when the last instance is removed; the duration is now
            // minus the stored add time, and if none was stored the time is 0, so the duration is
            // the raw current time and the remark is set to noAddTime.
            new StatEvent.Builder("BookOutside")
                .setEventId("Remove")
                .setColumnId("addtableA")
                .setDataType("2")
                .setDuration((System.currentTimeMillis() - readWidgetTime) + "")
                .setRemark(readWidgetTime == 0 ? "noAddTime" : null)
                .build()
                .report();
        } catch (Exception e) {
            Log.e(getClass().getName(), " exposure err " + e.getMessage());
        }
    }

    @Override
    public void onEnabled(Context context) {

        // 记录添加时间并上报添加挂件的统计
        SettingsStore.UserConfig.setUserAppWidgetReadTime(System.currentTimeMillis());
        try {
            // Android calls onEnabled when the first instance is added; the time stored just above
            // is what onDisabled later subtracts.
            new StatEvent.Builder("BookOutside")
                .setEventId("success")
                .setColumnId("addtableA")
                .setDataType("2")
                .build()
                .report();
        } catch (Exception e) {
            Log.e(getClass().getName(), " exposure err " + e.getMessage());
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Each id gets its own IO task and its own RemoteViews.
        for (int appWidgetId : appWidgetIds) {
            refreshWidget(context, appWidgetManager, appWidgetId);
        }
    }
}
