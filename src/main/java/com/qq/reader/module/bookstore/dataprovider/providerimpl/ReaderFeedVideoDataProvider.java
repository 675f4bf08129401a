/*
 * Loads the video feed tab page of one category with a GET request and keeps several pieces picked
 * from the response next to the built item list. These are the feed card and its elements, the
 * banner card and images, the stream card and its elements, the info-stream key and the show-card
 * points. setCategoryId or loadData sets the category, then loadWithCacheMode queues a task that
 * hands this provider and its handler to ReaderDataLoader. fetchData rebuilds the items on every
 * call but fills each picked list or element only while it is still empty. The first response that
 * carries one therefore keeps it across later fetches.
 */
package com.qq.reader.module.bookstore.dataprovider.providerimpl;

import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import json.JsonParser;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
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

/**
 * 视频信息流
 */
public class ReaderFeedVideoDataProvider extends BaseDataProvider<ChannelProviderRequestBean, ReadFeedVideoDataResBean> {
    /**
     * Copied from the response data by fillShowCardPoints; keeps its last value when a response
     * has no data.
     */
    public int showCardPoints;

    public DataItemBean getBannerCard() {
        return bannerCard;
    }

    public List<DataItemElement> getBannerElements() {
        return bannerElements;
    }

    public DataItemBean getFeedCard() {
        return feedCard;
    }

    public DataItemElement getFeedElement() {
        return feedElement;
    }

    public List<DataItemElement> getFeedElements() {
        return feedElements;
    }

    public DataItemBean getStreamCard() {
        return streamCard;
    }

    public List<DataItemElement> getStreamElements() {
        return streamElements;
    }

    /**
     * Set by the banner scan, which assigns every non-null card it passes: after a match it holds
     * the matched card, and with no match it holds the last non-null card.
     */
    public DataItemBean bannerCard;
    public List<DataItemElement> bannerElements;
    public DataItemBean feedCard;
    public DataItemElement feedElement;
    public List<DataItemElement> feedElements;
    public DataItemBean streamCard;
    public List<DataItemElement> streamElements;
    /**
     * Replaced from every response, unlike the lists above, which are filled once.
     */
    public String infoStreamKey;

    public String getInfoStreamKey2() {
        return infoStreamKey;
    }

    /**
     * Number of big picture cards at the end of the last fetched items, set by
     * countTrailingBigCards.
     */
    public int trailingBigCount = 0;
    /**
     * Passed to FeedItemBuilder.buildCardsSimple on each fetch.
     */
    public boolean appendMode;
    /**
     * Given to DetailRequestParams for every queued load; getHandler also reads it.
     */
    public Handler handler;

    public ReaderFeedVideoDataProvider(ChannelProviderRequestBean request,Handler handler) {
        super(request, ReadFeedVideoDataResBean.class);
        // The lists start empty, which is what lets fetchData fill each of them once.
        this.bannerElements = new ArrayList<>();
        this.feedElements = new ArrayList<>();
        this.streamElements = new ArrayList<>();
        this.handler = handler;
    }

    /** What the provider holds, for the log: the items built and the elements of each list. */
    public String dumpData() {
        return "items=" + (listeners == null ? 0 : listeners.size()) + " banner=" + bannerElements.size()
                + " feed=" + feedElements.size() + " stream=" + streamElements.size()
                + " showCardPoints=" + showCardPoints;
    }

    public final void fillShowCardPoints(ReadFeedVideoDataResBean feedVideo) {
        if(feedVideo != null && feedVideo.getData() != null) {
            // With a null response or null data the previous value is kept.
            showCardPoints = feedVideo.getData().getShowCardPoints();
        }
    }

    public void setCategoryId(int categoryId) {
        // Ignored without a request; otherwise the value goes into buildUrl's categoryId
        // parameter.
        if (request != null) {
            ((ChannelProviderRequestBean) request).categoryId = categoryId;
        }
    }

    public void setAppendMode(boolean appendMode) {
        this.appendMode = appendMode;
    }

    public int getTrailingBigCount() {
        return trailingBigCount;
    }

    /**
     * Counts consecutive FeedVideoBigPictureCard items backwards from the last item. It stops at
     * the first other item or at a card marked as group start, which is not counted. Example:
     * [A, Big, Big(start), Big, Big] gives 2. An empty list gives 0.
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

    @Override
    public void fetchData() {
        try {
            // The item list is replaced first, so a later exception leaves it either empty or
            // holding only this response's items.
            listeners = new ArrayList<>();
            // The raw JSON is parsed here rather than read from the response field; a null result
            // or null data throws inside the try and is only logged.
            ReadFeedVideoDataResBean feedVideo = JsonParser.fromJson(rawResponse, ReadFeedVideoDataResBean.class);
            // buildCardsSimple gets 0 as its last argument on every fetch, whatever
            // trailingBigCount holds.
            List<BaseDataItem> items = FeedItemBuilder.buildCardsSimple(request, feedVideo, appendMode, 0);
            listeners.addAll(items);

            // Feed elements come from the first card of type 8; all its elements are copied, nulls
            // included, and the scan stops there.
            if (feedElements.isEmpty()) {
                for (int i = 0; i < feedVideo.getData().getDataItemList().size(); i++) {
                    DataItemBean dataCard = feedVideo.getData().getDataItemList().get(i);
                    if (dataCard == null) continue;
                    if (dataCard.getType() == 8) {
                        feedElements.addAll(dataCard.getElements());
                        break;
                    }
                }
            }

            // The feed card is the first card with category 9, type 2 and style 1 whose first
            // element is not null; a match with an empty list or a null first element lets the
            // scan go on.
            if (feedElement == null) {
                for (int i = 0; i < feedVideo.getData().getDataItemList().size(); i++) {
                    DataItemBean dataCard = feedVideo.getData().getDataItemList().get(i);
                    if (dataCard == null) continue;
                    //从List中获取一个数据载体DataItem
                    int categoryId = dataCard.getCategory();
                    int typeId = dataCard.getType();
                    int dataStyle = dataCard.getStyle();
                    if (categoryId == 9 && typeId == 2 && dataStyle == 1){
                        if(!dataCard.getElements().isEmpty()) {
                            DataItemElement dataItemElement = dataCard.getElements().get(0);
                            if (dataItemElement != null) {
                                feedCard = dataCard;
                                feedElement = dataItemElement;
                                break;
                            }
                        }
                    }
                }
            }

            // The banner is the first card with category 2, type 1 and style 6. Of its elements,
            // one with a first image is kept, while one with no image array or with an empty first
            // image is skipped. The scan ends at that card even if nothing is kept, and the next
            // fetch tries again.
            if (bannerElements.isEmpty()) {
                for (int i = 0; i < feedVideo.getData().getDataItemList().size(); i++) {
                    DataItemBean dataCard = feedVideo.getData().getDataItemList().get(i);
                    if (dataCard == null) continue;
                    bannerCard = dataCard;
                    int categoryId = dataCard.getCategory();
                    int typeId = dataCard.getType();
                    int dataStyle = dataCard.getStyle();
                    if (categoryId == 2 && typeId == 1 && dataStyle == 6){
                        List<DataItemElement> elements = dataCard.getElements();
                        for (int j = 0; j< elements.size(); j++) {
                            DataItemElement dataItemElement = elements.get(j);
                            if (dataItemElement == null) {
                                continue;
                            }
                            if (dataItemElement.getImg() == null || dataItemElement.getImg().length<1) {
                                continue;
                            }
                            String bannerImg = dataItemElement.getImg()[0];
                            if (TextUtils.isEmpty(bannerImg)) {
                                continue;
                            }
                            bannerElements.add(dataItemElement);
                        }
                        break;
                    }
                }
            }

            // The stream card is the first card of type 7; its elements are copied as they are.
            if (streamElements.isEmpty()) {
                for (int i = 0; i < feedVideo.getData().getDataItemList().size(); i++) {
                    DataItemBean dataCard = feedVideo.getData().getDataItemList().get(i);
                    if (dataCard == null) continue;
                    if (dataCard.getType() == 7){
                        streamCard = dataCard;
                        streamElements.addAll(dataCard.getElements());
                        break;
                    }
                }
            }
            // Overwritten on every fetch, even when the other fields stay.
            infoStreamKey = feedVideo.getData().getInfoStreamKey();

            // Recounted once the items are in place; the count looks only at this fetch's items.
            countTrailingBigCards();


            fillShowCardPoints(feedVideo);
        }catch (Exception e) {
            // Any failure, such as a null parse result, ends here: nothing is rethrown, and the
            // fields filled so far stay.
            Log.d("ReaderFeedVideoDataProvider", "fill data err " + e.getMessage());
        }
    }

    @Override
    public String getPostBody() {
        // A GET request, so there is no body.
        return "";
    }

    @Override
    public String getHttpMethod() {
        return "GET";
    }

    @Override
    public String buildUrl(ChannelProviderRequestBean requestBean) {
        StringBuilder urlBuilder = new StringBuilder();
        // actionId, type and categoryId come from the provider's own request rather than the
        // requestBean argument; sex comes from CommonConfig.getWebUserLike().
        urlBuilder.append(StringConstants.SERVER_URL);
        urlBuilder.append("api/v1/bookstore/getBPTabPage");

        urlBuilder.append("?actionId=" + ((ChannelProviderRequestBean) request).actionId);
        urlBuilder.append("&sex=" + CommonConfig.getWebUserLike());
        urlBuilder.append("&type=" + ((ChannelProviderRequestBean) request).type);
        urlBuilder.append("&deviceModel=" + Build.MODEL);
        urlBuilder.append("&recommend_flag=" + ReaderSettings.getReadRecommendFlag());
        urlBuilder.append("&categoryId=" + ((ChannelProviderRequestBean) request).categoryId);

        return urlBuilder.toString();
    }

    /** The feed of one category, from a fresh cached answer when there is one. */
    public void loadData(int categoryId) {
        setCategoryId(categoryId);
        loadWithCacheMode(1);
    }

    public void loadWithCacheMode(final int mode) {
        // Queued as a ReaderIOTask on the TaskScheduler; mode goes to DetailRequestParams
        // unchanged, together with the handler from the constructor.
        TaskScheduler.getInstance().addTask(new ReaderIOTask() {
            @Override
            public void run() {
                ReaderDataLoader.getInstance().loadData(ReaderFeedVideoDataProvider.this,
                        new DetailRequestParams(handler).setCacheMode(mode));
            }
        });
    }

    public static Handler getHandler(ReaderFeedVideoDataProvider provider){
        return provider.handler;
    }

}
