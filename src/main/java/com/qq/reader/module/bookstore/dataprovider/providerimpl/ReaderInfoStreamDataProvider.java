/*
 * Builds paged info-stream requests and turns each response into the display items held in
 * listeners. buildUrl picks one of three endpoints by the request's tab type and appends sex, page
 * index, login id and recommend flag. loadNextPage advances the index and queues a loader run on
 * the IO scheduler that reports to the caller's handler. fetchData rebuilds listeners from the
 * response bean, then onDataReady gives the first waterfall card that has elements layout style 1.
 * The request index and firstCardMarked are shared paging state, and resetPaging puts both back so
 * the next load starts from the first page.
 */
package com.qq.reader.module.bookstore.dataprovider.providerimpl;

import app.settings.SettingsStore;

import android.os.Handler;
import android.util.Log;


import app.bookstore.BookstoreUrls;
import app.channel.ChannelDataItemBuilder;
import app.bookstore.base.BaseDataItem;
import app.bookstore.base.BaseDataProvider;

import com.qq.reader.ServiceLocator;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.module.bookstore.dataprovider.bean.BaseProviderResponseBean;
import com.qq.reader.module.bookstore.dataprovider.bean.ChannelProviderResponseBean;
import com.qq.reader.module.bookstore.dataprovider.bean.CommonProviderRequestBean;
import com.qq.reader.module.bookstore.dataprovider.dataitem.WaterfallBookCardItem;
import com.qq.reader.module.bookstore.dataprovider.loader.ReaderDataLoader;

import java.util.ArrayList;

import com.qq.reader.module.bookstore.dataprovider.dataitem.ColumnBookDataItem;
import com.qq.reader.module.bookstore.dataprovider.request.DetailRequestParams;
import reader.util.ReaderSettings;

public class ReaderInfoStreamDataProvider<T extends BaseProviderResponseBean> extends BaseDataProvider<CommonProviderRequestBean, T> {
    private static final String TAG = "ReaderInfoStreamDataPro";
    /**
     * Becomes true once a waterfall card has been styled and stays true until resetPaging, so
     * cards on later pages keep their default style.
     */
    public boolean firstCardMarked;

    public ReaderInfoStreamDataProvider(CommonProviderRequestBean request) {
        // The response class is forced through an unchecked cast, and getResponseBean casts the
        // response back to ChannelProviderResponseBean.
        super(request, (Class<T>) (Class) ChannelProviderResponseBean.class);
        this.firstCardMarked = false;
    }

    public ReaderInfoStreamDataProvider(CommonProviderRequestBean request, Class<T> responseClass) {
        super(request, responseClass);
    }

    @Override
    public void fetchData() {
        // A fresh list on each call, so items from an earlier page are dropped rather than
        // appended.
        this.listeners = new ArrayList();
        // getResponseBean is overridable, so subclasses that wrap the response supply their inner
        // bean here.
        this.listeners.addAll(ChannelDataItemBuilder.buildDataItems(this.request, this.getResponseBean()));
        this.onDataReady();
    }

    @Override
    public String buildUrl(CommonProviderRequestBean request) {
        String url = "";
        int fromType = request.tabType;
        // Tab type 5 uses the free-stream endpoint, and it sends uid only for a logged-in user.
        if (fromType == 5) {
            StringBuilder sb = new StringBuilder();
            sb.append(BookstoreUrls.freeStreamUrl);
            // Sex 3 is replaced by the user's mixed preference from CommonConfig; any other value
            // is sent as is.
            if (request.sex == 3) {
                sb.append("&sex=" + CommonConfig.getUserPreferMixing());
            } else {
                sb.append("&sex=" + request.sex);
            }
            sb.append("&index=" + request.index);
            if (ServiceLocator.getService(LoginService.class).isLogin()) {
                sb.append("&uid=" + ServiceLocator.getService(LoginService.class).getLoginUIN());
            }
            sb.append("&recommend_flag=" + ReaderSettings.getReadRecommendFlag());
            url = sb.toString();
        } else if (fromType == 3) {
            StringBuilder sb = new StringBuilder();
            sb.append(BookstoreUrls.recommendStreamUrl);
            sb.append("firstRequest=");
            sb.append(ColumnBookDataItem.currentColumnIndex);
            if (!ChannelChecker.isGenderFreeChannel()) {
                if (request.sex == 3) {
                    sb.append("&sex=" + CommonConfig.getUserPreferMixing());
                } else {
                    sb.append("&sex=" + request.sex);
                }
            }
            // Only this branch sends the feed style setting.
            sb.append("&streamStyle=" + SettingsStore.getRecommendFeedStyle());
            sb.append("&index=" + request.index);
            sb.append("&recommend_flag=" + ReaderSettings.getReadRecommendFlag());
            url = sb.toString();
        } else {
            // Every other tab type uses the feed endpoint and sends the tab type itself as type.
            StringBuilder sb = new StringBuilder();
            sb.append(BookstoreUrls.feedUrl);
            if (request.sex == 3) {
                sb.append("&sex=" + CommonConfig.getUserPreferMixing());
            } else {
                sb.append("&sex=" + request.sex);
            }
            sb.append("&index=" + request.index);
            if (ServiceLocator.getService(LoginService.class).isLogin()) {
                sb.append("&uid=" + ServiceLocator.getService(LoginService.class).getLoginUIN());
            }
            sb.append("&type=" + request.tabType);
            sb.append("&recommend_flag=" + ReaderSettings.getReadRecommendFlag());
            url = sb.toString();
        }
        Log.d(TAG, "composePageUrl: 调用: 请求地址: " + url);
        return url;
    }

    @Override
    public String getHttpMethod() {
        return "POST";
    }

    public void loadNextPage(final Handler handler) {
        // With no handler, nothing loads and the index is left unchanged.
        if (handler == null) {
            Log.e(TAG, "loadData: handler 传入为空, 需要注意!!");
            return;
        }
        // The page advances before the task is queued, so after resetPaging sets it to -1 the
        // first call asks for index 0 and the next for index 1.
        if (this.request != null) ((CommonProviderRequestBean) this.request).index++;
        TaskScheduler.getInstance().addTask(new ReaderIOTask() {
            @Override
            public void run() {
                // Every paged load passes cache mode 1.
                ReaderDataLoader.getInstance().loadData(ReaderInfoStreamDataProvider.this,
                        new DetailRequestParams(handler).setCacheMode(1));
            }
        });
    }

    public void resetPaging() {
        // Set to -1 rather than 0 because loadNextPage increments before it loads.
        if (this.request != null) ((CommonProviderRequestBean) this.request).index = -1;
        this.firstCardMarked = false;
    }

    /**
     * Marking runs before notification; onItemsReady is empty and final, so nothing else runs
     * afterwards.
     */
    public final void onDataReady() {
        this.markLoadedItem();
        this.onItemsReady();
    }

    public ChannelProviderResponseBean getResponseBean(){
        // Null when no response is set.
        return (ChannelProviderResponseBean) response;
    }

    // Gives the first non-empty waterfall card layout style 1, only once until paging is reset.
    public final void markLoadedItem() {
        // Once a card is marked, later pages skip the scan.
        if (this.firstCardMarked) return;
        for (BaseDataItem each : this.listeners) {
            // Null items and items without data are passed over.
            if (each == null || each.getData() == null) continue;
            if (each instanceof WaterfallBookCardItem) {
                try {
                    // Data that is not a DataItemBean throws ClassCastException here; the
                    // exception is logged and the scan goes on to the next item.
                    DataItemBean item = (DataItemBean) each.getData();
                    if (item != null && item.getElements() != null && item.getElements().size() != 0) {
                        ((WaterfallBookCardItem) each).setLayoutStyle(1);
                        this.firstCardMarked = true;
                        // Stops at the first match, so only one card gets style 1.
                        break;
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
    }

    public final void onItemsReady() {}
}
