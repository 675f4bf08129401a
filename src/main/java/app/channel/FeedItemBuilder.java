/*
 * Turns a video feed response into a list of display cards. buildCards walks the response's data
 * items and creates a FeedVideoBigPictureCard only for items with book type 3, category 10, type 1
 * and style 1. It attaches each item and the page keys to its card, and copies request fields onto
 * the item according to the request's concrete class. A running display index marks a card as the
 * show-card point whenever it reaches the position given in the response, and scanDelta lets the
 * count carry on from an earlier page. The two wrappers fix some flags before delegating, and
 * toVideoInfo copies a data element's fields into a VideoInfo.
 */
package app.channel;

import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.module.bookstore.dataprovider.bean.BaseProviderRequestBean;
import com.qq.reader.module.bookstore.dataprovider.bean.ChannelProviderRequestBean;
import com.qq.reader.module.bookstore.dataprovider.bean.CommonProviderRequestBean;
import com.qq.reader.module.bookstore.dataprovider.bean.ReadFeedVideoDataResBean;
import com.qq.reader.module.bookstore.dataprovider.dataitem.FeedVideoBigPictureCard;
import com.qq.reader.net.data.VideoInfo;
import com.tencent.mars.xlog.Log;

import app.bookstore.base.BaseDataItem;

import java.util.ArrayList;
import java.util.List;

public class FeedItemBuilder {
    /**
     * Never returns null. Null inputs or a missing item list give an empty list, and an exception
     * inside the loop returns the cards built before it.
     */
    public static List<BaseDataItem> buildCards(BaseProviderRequestBean requestBean, ReadFeedVideoDataResBean responseBean, boolean isPageLoadResetmAllVideoCacheValue, boolean resetmExpandIndexesValue, boolean isVideoPage, int scanDelta) {
        List<BaseDataItem> _arrayList = new ArrayList<>();
        if (responseBean == null || requestBean == null) {
            Log.i("ChannelDataItemBuilder", "response bean is null");
            return _arrayList;
        }
        int _showCardPosition = responseBean.getData().getShowCardPoints();
        // An offset at or beyond the show-card position restarts counting from zero: with position
        // 5, a delta of 7 becomes 0.
        if (scanDelta >= _showCardPosition) {
            scanDelta = 0;
        }
        List<DataItemBean> _dataItemList = responseBean.getData().getDataItemList();
        if (_dataItemList == null) {
            Log.i("ChannelDataItemBuilder", "response data item bean is null");
            return _arrayList;
        }
        int _displayIndex = 0;
        try {
            Log.i("ChannelDataItemBuilder", "response data item bean size =" + _dataItemList.size());
            // The first counted card gets index scanDelta + 1, so with delta 0 and position 3 the
            // third card is the first one marked.
            _displayIndex = scanDelta + 1;
            for (int i = 0; i < _dataItemList.size(); i++) {
                DataItemBean _item = _dataItemList.get(i);
                if (_item == null) {
                    Log.i("ChannelDataItemBuilder", "response data item bean is null at :" + i);
                } else {
                    int _category = _item.getCategory();
                    int _type = _item.getType();
                    int _style = _item.getStyle();
                    int _bookType = _item.getBookType();
                    FeedVideoBigPictureCard _card = null;
                    // Items that fail any of these checks produce no card and do not advance the
                    // display index.
                    if (_bookType != 1) {
                        if (_bookType == 3) {
                            if (!(_category == 2 || _category == 9)) {
                                if (_category == 10 && _type == 1 && _style == 1) {
                                    _card = new FeedVideoBigPictureCard();
                                    // After a match the index resets to 1, and the increment below
                                    // then gives the next card 2. The marked card thus starts the
                                    // next run, so with position 3 the third, fifth and seventh
                                    // cards are marked.
                                    if (_displayIndex == _showCardPosition) {
                                        _card.setShowCardPoint(true);
                                        _displayIndex = 1;
                                    }
                                }
                            }
                        }
                    }
                    if (_card != null) {
                        _card.setSingleColumn(isVideoPage);
                        // Full-span cards do not advance the counter, so they never shift which
                        // card is marked.
                        if (!_card.isFullSpan()) {
                            _displayIndex++;
                        }
                        _card.setData(_item);
                        _card.setPageKey(requestBean.mPageId);
                        _card.setPageInfo(requestBean.mStatPageInfo);
                        // The two type checks are independent and run in this order, so for a
                        // request matching both, the later one's page index and channel type are
                        // kept.
                        if (requestBean instanceof ChannelProviderRequestBean) {
                            _item.setPageIndex(((ChannelProviderRequestBean) requestBean).index);
                            _item.setChannelType(((ChannelProviderRequestBean) requestBean).channelType);
                            _item.setSex(((ChannelProviderRequestBean) requestBean).sex);
                            _item.setRecommendFlag(((ChannelProviderRequestBean) requestBean).recommendFlag);
                            _item.setCategoryId(((ChannelProviderRequestBean) requestBean).categoryId);
                        }
                        if (requestBean instanceof CommonProviderRequestBean) {
                            _item.setPageIndex(((CommonProviderRequestBean) requestBean).index);
                            _item.setChannelType(((CommonProviderRequestBean) requestBean).channelType);
                            _item.setLoadMore(((CommonProviderRequestBean) requestBean).loadMore);
                        }
                        _arrayList.add(_card);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends the loop, and the cards built so far are still returned.
            Log.i("ChannelDataItemBuilder", "e :" + e);
            e.printStackTrace();
        }
        return _arrayList;
    }

    /**
     * Passes false for the expand-indexes flag and, through buildCardsWithFlag, false for
     * isVideoPage; curPos becomes scanDelta.
     */
    public static List<BaseDataItem> buildCardsSimple(BaseProviderRequestBean reqJson, ReadFeedVideoDataResBean respJson, boolean resetmAllVideoCache, int curPos) {
        return buildCardsWithFlag(reqJson, respJson, false, resetmAllVideoCache, curPos);
    }

    public static List<BaseDataItem> buildCardsWithFlag(BaseProviderRequestBean reqJson, ReadFeedVideoDataResBean respJson, boolean resetmExpandIndexes, boolean resetmAllVideoCache, int curPos) {
        // The reset flags are swapped into buildCards' parameter order here. isVideoPage is false,
        // so every card is set to non-single-column.
        return buildCards(reqJson, respJson, resetmAllVideoCache, resetmExpandIndexes, false, curPos);
    }

    /**
     * Copies the fields directly into a new VideoInfo; videoCardBean must be non-null.
     */
    public static VideoInfo toVideoInfo(DataItemElement videoCardBean) {
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.setCoverUrl(videoCardBean.getCoverUrl());
        videoInfo.setVideoTitle(videoCardBean.getVideoTitle());
        videoInfo.setVdid(videoCardBean.getVdid());
        videoInfo.setIntro(videoCardBean.getIntro());
        videoInfo.setLabel(videoCardBean.getLabel());
        videoInfo.setLabelStyle(videoCardBean.getLabelStyle());
        videoInfo.setTotalCount(videoCardBean.getTotalCount());
        videoInfo.setIndex(videoCardBean.getIndex());
        return videoInfo;
    }
}
