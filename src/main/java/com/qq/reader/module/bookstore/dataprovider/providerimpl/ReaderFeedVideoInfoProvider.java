/*
 * Pages through the video recommendation info stream. resetIndex sets the request index to -1 and
 * clears the trailing count. Each loadNextPage raises the index by one before queuing a load on
 * ReaderDataLoader, so the first page after a reset is index 0. fetchData builds each page's items
 * with FeedItemBuilder, passing in how many big picture cards ended the page before, and then
 * recounts them from the new items. The info-stream key and category set on the request go into
 * every page's URL.
 */
package com.qq.reader.module.bookstore.dataprovider.providerimpl;

import android.os.Build;
import android.os.Handler;

import json.JsonParser;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.qq.reader.module.bookstore.dataprovider.bean.ChannelProviderRequestBean;
import com.qq.reader.module.bookstore.dataprovider.bean.ReadFeedVideoDataResBean;
import com.qq.reader.module.bookstore.dataprovider.dataitem.FeedVideoBigPictureCard;
import com.qq.reader.module.bookstore.dataprovider.loader.ReaderDataLoader;
import com.qq.reader.module.bookstore.dataprovider.request.DetailRequestParams;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.List;

import app.bookstore.base.BaseDataItem;
import app.bookstore.base.BaseDataProvider;
import app.channel.FeedItemBuilder;
import reader.util.ReaderSettings;

public class ReaderFeedVideoInfoProvider extends BaseDataProvider<ChannelProviderRequestBean, ReadFeedVideoDataResBean> {
    /**
     * Carried from one page to the next: fetchData reads it before building and replaces it
     * afterwards.
     */
    public int trailingBigCount = 0;
    public boolean appendMode = false;

    public Handler handler;

    /**
     * Needs a request; the key is sent as the info_stream_key URL parameter.
     */
    public void setInfoStreamKey(String key) {
        ((ChannelProviderRequestBean) request).infoStreamKey = key;
    }

    public void setAppendMode(boolean appendMode) {
        this.appendMode = appendMode;
    }

    public ReaderFeedVideoInfoProvider(ChannelProviderRequestBean request, Handler handler) {
        super(request, ReadFeedVideoDataResBean.class);
        this.handler = handler;
    }

    /**
     * Walks back from the last item and counts big picture cards until it meets a different item
     * or a group-start card, which is not counted; an empty page gives 0.
     */
    public final void countTrailingBigCards() {
        int cursor = listeners.size() - 1;
        int count = 0;

        for (; cursor >= 0 ; --cursor) {
            BaseDataItem item = listeners.get(cursor);
            if (!(item instanceof FeedVideoBigPictureCard)) {
                break;
            } else if(((FeedVideoBigPictureCard)item).isGroupStart()) {
                break;
            }

            ++count;
        }
        trailingBigCount = count;
    }

    public void setTrailingBigCount(int trailingBigCount) {
        this.trailingBigCount = trailingBigCount;
    }

    @Override
    public void fetchData() {
        try {
            listeners = new ArrayList<>();
            ReadFeedVideoDataResBean bean = JsonParser.fromJson(rawResponse, ReadFeedVideoDataResBean.class);
            // A missing body, a non-zero code or missing data returns with an empty item list and
            // leaves trailingBigCount as it was.
            if (bean == null) return;
            if (bean.getCode() != 0) return;
            if (bean.getData() == null) return;

            // The previous page's trailing count goes to the builder, e.g. a page that ended with
            // two big cards passes 2 here.
            List<BaseDataItem> items = FeedItemBuilder.buildCardsSimple(request, bean, appendMode, trailingBigCount);
            listeners.addAll(items);

            // The new count covers only this page's items, since the list was replaced above.
            countTrailingBigCards();
        } catch (Exception e) {
            Log.d("ReaderFeedVideoInfoProvider", "fill data err " + e.getMessage());
        }
    }

    @Override
    public String getPostBody() {
        return "";
    }

    @Override
    public String getHttpMethod() {
        // POST with an empty body; every parameter travels in the URL.
        return "POST";
    }

    @Override
    public String buildUrl(ChannelProviderRequestBean requestBean) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(StringConstants.SERVER_URL);
        urlBuilder.append("api/v1/bookstore/video/recommend-info-stream");

        urlBuilder.append("?index=" + requestBean.index);
        urlBuilder.append("&sex=" + CommonConfig.getWebUserLike());
        urlBuilder.append("&info_stream_key=" + requestBean.infoStreamKey);
        urlBuilder.append("&deviceModel=" + Build.MODEL);
        urlBuilder.append("&recommend_flag=" + ReaderSettings.getReadRecommendFlag());
        urlBuilder.append("&categoryId=" + requestBean.categoryId);

        return urlBuilder.toString();
    }

    public int getIndex() {
        // Without a request the index reads as 0.
        if (request == null) return 0;
        return ((ChannelProviderRequestBean) request).index;
    }

    public void resetIndex() {
        if (request != null) {
            ((ChannelProviderRequestBean) request).index = -1;
        }
        // Cleared together with the index, so the next first page gets no trailing count from the
        // earlier stream.
        trailingBigCount = 0;
    }

    public void loadNextPage(final int mode) {
        // Without a handler nothing is queued and the index is not raised.
        if (handler == null) return;
        if (request != null) {
            // Raised before the task is queued, so the URL built later already carries the new
            // index.
            ++((ChannelProviderRequestBean) request).index;
        }

        TaskScheduler.getInstance().addTask(new ReaderIOTask() {
            @Override
            public void run() {
                ReaderDataLoader.getInstance().loadData(ReaderFeedVideoInfoProvider.this,
                        new DetailRequestParams(handler).setCacheMode(mode));
            }
        });
    }

    public static Handler getHandler(ReaderFeedVideoInfoProvider provider){
        return provider.handler;
    }
}
