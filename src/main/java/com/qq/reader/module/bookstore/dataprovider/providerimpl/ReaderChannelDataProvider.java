/*
 * Loads one bookstore channel page. loadData2 sets the page index on the request and queues a
 * background task that hands this provider to ReaderDataLoader with a cache mode. buildUrl,
 * getHttpMethod and getPostBody describe that load as a POST whose body is the request's extra
 * string. fetchData then turns the response into the item list through ChannelDataItemBuilder,
 * shaped by the sub-channel and load-more flags. The static skipCacheOnce flag is shared by every
 * instance and puts cache mode 0 in place of the caller's for the next queued load only.
 */
package com.qq.reader.module.bookstore.dataprovider.providerimpl;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;

import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.qq.reader.module.bookstore.dataprovider.bean.BaseProviderResponseBean;
import com.qq.reader.module.bookstore.dataprovider.bean.ChannelProviderRequestBean;
import com.qq.reader.module.bookstore.dataprovider.bean.ChannelProviderResponseBean;
import com.qq.reader.module.bookstore.dataprovider.dataitem.ColumnBookDataItem;
import com.qq.reader.module.bookstore.dataprovider.loader.ReaderDataLoader;
import com.qq.reader.module.bookstore.dataprovider.request.DetailRequestParams;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.List;

import app.bookstore.BookstoreUrls;
import app.bookstore.base.BaseDataItem;
import app.bookstore.base.BaseDataProvider;
import app.channel.ChannelDataItemBuilder;
import reader.util.ReaderSettings;

public class ReaderChannelDataProvider<T extends BaseProviderResponseBean>
        extends BaseDataProvider<ChannelProviderRequestBean, T> {

    public boolean autoRefresh = false;
    /**
     * Picks the sub-channel URL in buildUrl and is passed to the item builder in fetchData.
     */
    public boolean isSubChannel = false;
    /**
     * Passed to the item builder; only the five-argument constructors set it, and the others leave
     * it false.
     */
    public boolean isLoadMore = false;

    /**
     * Static, so setting it affects whichever instance's queued load runs next; that load uses
     * cache mode 0 and clears the flag.
     */
    public static boolean skipCacheOnce = false;

    public ReaderChannelDataProvider(ChannelProviderRequestBean request, Class<T> responseBeanClass,
                                     boolean autoRefresh, boolean isSubChannel) {
        super(request, responseBeanClass);
        this.autoRefresh = autoRefresh;
        this.isSubChannel = isSubChannel;
    }

    public ReaderChannelDataProvider(ChannelProviderRequestBean request,
                                     boolean autoRefresh, boolean isSubChannel) {
        // The double cast through raw Class is unchecked, so it compiles for any T;
        // getResponseBean still casts the response to ChannelProviderResponseBean.
        this(request, (Class<T>) (Class) ChannelProviderResponseBean.class, autoRefresh, isSubChannel);
    }

    public ReaderChannelDataProvider(ChannelProviderRequestBean request,
                                     Class<T> responseBeanClass, boolean autoRefresh, boolean isSubChannel, boolean isLoadMore) {
        super(request, responseBeanClass);
        this.autoRefresh = autoRefresh;
        this.isSubChannel = isSubChannel;
        this.isLoadMore = isLoadMore;
    }

    public ReaderChannelDataProvider(ChannelProviderRequestBean request,
                                     boolean autoRefresh, boolean isSubChannel, boolean isLoadMore) {
        this(request, (Class<T>) (Class) ChannelProviderResponseBean.class, autoRefresh, isSubChannel, isLoadMore);
    }

    /**
     * Not a sub-channel and not a load-more page.
     */
    public ReaderChannelDataProvider(ChannelProviderRequestBean request, boolean autoRefresh) {
        this(request, autoRefresh, false);
    }

    @Override
    public String getPostBody() {
        // The POST body is the request's extra string exactly as stored, with no encoding here.
        return ((ChannelProviderRequestBean) request).extra;
    }

    @Override
    public String getHttpMethod() {
        return "POST";
    }

    @Override
    public void fetchData() {
        // Starts from a fresh list, so a second fetch replaces the items rather than adding to
        // them; the current recommend flag is stored on the request before the builder receives
        // the request.
        listeners = new ArrayList<>();

        ((ChannelProviderRequestBean) request).recommendFlag = ReaderSettings
                .getReadRecommendFlag();
        //获取得到responseBean的具体类型
        ChannelProviderResponseBean responseBean = getResponseBean();

        //构造dataItem
        List<BaseDataItem> items = ChannelDataItemBuilder.buildDataItems(
                request, responseBean, isSubChannel, isLoadMore);
        listeners.addAll(items);

        //悬浮球处理
        if (responseBean != null && responseBean.getFloatball() != null && request != null) {
            // The float ball takes this channel's actionId as its page id; this step is skipped
            // when the response or its float ball is absent.
            responseBean.getFloatball().setPageId(String.valueOf(((ChannelProviderRequestBean) request).actionId));
        }
    }

    public ChannelProviderResponseBean getResponseBean() {
        // Needs the response to be a ChannelProviderResponseBean or a subclass, else the cast
        // throws ClassCastException; a null response gives null.
        return (ChannelProviderResponseBean) response;
    }

    @Override
    public String buildUrl(ChannelProviderRequestBean requestBean) {
        StringBuilder urlBuilder = new StringBuilder();

        // Sub-channels use the get URL keyed by csbid, which carries the bookId; other channels
        // pick a base URL by type.
        if (isSubChannel) {
            urlBuilder.append(BookstoreUrls.getUrl);
            urlBuilder.append("csbid=" + requestBean.bookId);
        } else {
            // Type 13 uses the new-user list URL and sends no deviceModel.
            if (requestBean.type == 13) {
                urlBuilder.append(BookstoreUrls.newUserListUrl);
            } else {
                urlBuilder.append(BookstoreUrls.bpUrl);
                urlBuilder.append("deviceModel=" + Build.MODEL);
            }
        }

        // Only type 101 sends secondPage and userFree.
        if (requestBean.type == 101) {
            urlBuilder.append("&secondPage=" + requestBean.secondPage);
            urlBuilder.append("&userFree=" + requestBean.userFree);
        }
        // A sex of 3 is not sent as is; the value from CommonConfig.getUserPreferMixing() takes
        // its place.
        if (requestBean.sex == 3) {
            urlBuilder.append("&sex=" + CommonConfig.getUserPreferMixing());
        } else {
            urlBuilder.append("&sex=" + requestBean.sex);
        }

        urlBuilder.append("&actionId=" + requestBean.actionId);
        urlBuilder.append("&type=" + requestBean.type);
        urlBuilder.append("&index=" + requestBean.index);
        // firstRequest comes from the static ColumnBookDataItem.currentColumnIndex, not from this request.
        urlBuilder.append("&firstRequest=" + ColumnBookDataItem.currentColumnIndex);
        // num is written back into the request, so building the URL changes the bean: type 4 gives
        // num=5, and any other type gives num=10.
        if (requestBean.type == 4) {
            requestBean.num = 5;
        } else {
            requestBean.num = 10;
        }
        urlBuilder.append("&num=" + requestBean.num);
        urlBuilder.append("&recommend_flag=" + ReaderSettings.getReadRecommendFlag());

        String ret = urlBuilder.toString();
        Log.d("ReaderChannelDataProvid", "composePageUrl: 调用: 请求地址: " + ret);
        return ret;
    }

    public void loadData2(final Activity activity, final Handler handler, boolean isAppend, int cacheMode) {
        // Without a handler nothing is loaded and the index stays as it was.
        if (handler == null) {
            Log.e("ReaderChannelDataProvid", "loadData: handler 传入为空, 需要注意!!");
            return;
        }

        // Appending moves to the next page, e.g. index 0 becomes 1 and then 2 after two appends;
        // any other load goes back to page 0.
        if (isAppend && request != null) {
            ++((ChannelProviderRequestBean) request).index;
        } else {
            ((ChannelProviderRequestBean) request).index = 0;
        }

        // The load runs as a ReaderIOTask on the TaskScheduler, and skipCacheOnce is read when the
        // task runs, not when loadData2 is called.
        TaskScheduler.getInstance().addTask(new ReaderIOTask() {
            @Override
            public void run() {
                if (skipCacheOnce) {
                    ReaderDataLoader.getInstance().loadData(ReaderChannelDataProvider.this,
                            new DetailRequestParams(handler).setCacheMode(0));
                    // Cleared after the call, so only one load skips the caller's cache mode.
                    skipCacheOnce = false;
                } else {
                    ReaderDataLoader.getInstance().loadData(ReaderChannelDataProvider.this,
                            new DetailRequestParams(handler).setCacheMode(cacheMode));
                }
            }
        });
    }
}
