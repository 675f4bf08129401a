package com.qq.reader.module.bookstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.module.bookstore.dataprovider.bean.ChannelProviderResponseBean;
import com.qq.reader.module.bookstore.dataprovider.bean.ChannelTabInfo;
import com.qq.reader.module.bookstore.dataprovider.bean.CommonProviderRequestBean;
import com.qq.reader.module.bookstore.dataprovider.dataitem.SixBookGridItem;
import com.qq.reader.module.bookstore.dataprovider.dataitem.ThreeColumnBookItem;
import com.qq.reader.module.bookstore.dataprovider.fragment.ReaderChannelProviderFragment;
import com.qq.reader.module.bookstore.dataprovider.fragment.ReaderRecommendProviderFragment;
import com.qq.reader.module.bookstore.qweb.TabInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import app.bookstore.base.BaseDataItem;
import app.channel.ChannelDataItemBuilder;
import app.channel2.ChannelTabInfoManager;
import json.JsonParser;

/**
 * The rules the bookstore jobs rest on: which card a column becomes and which page a channel opens.
 */
@RunWith(RobolectricTestRunner.class)
public class BookstoreRulesTest {

    private static ChannelProviderResponseBean response(String json) {
        return JsonParser.fromJson(json, ChannelProviderResponseBean.class);
    }

    @Test
    public void columnsBecomeTheirCardsAndUnknownOnesAreDropped() {
        ChannelProviderResponseBean page = response("{\"hasNext\":true,\"dataItemList\":["
                + "{\"id\":1,\"category\":1,\"type\":1,\"style\":2},"
                + "{\"id\":2,\"category\":1,\"type\":2,\"style\":1},"
                + "{\"id\":3,\"category\":99,\"type\":1,\"style\":1},"
                + "null]}");
        List<BaseDataItem> items = ChannelDataItemBuilder.buildDataItems(new CommonProviderRequestBean(), page);
        assertEquals(2, items.size());
        assertTrue(items.get(0) instanceof SixBookGridItem);
        assertTrue(items.get(1) instanceof ThreeColumnBookItem);
        assertEquals(1, ((DataItemBean) items.get(0).getData()).getId());
    }

    @Test
    public void anEmptyOrMissingPageGivesNoCards() {
        assertTrue(ChannelDataItemBuilder.buildDataItems(new CommonProviderRequestBean(), null).isEmpty());
        assertTrue(ChannelDataItemBuilder.buildDataItems(new CommonProviderRequestBean(), response("{}")).isEmpty());
    }

    @Test
    public void channelsOpenThePageOfTheirTypeAndInvalidOnesAreLeftOut() {
        ChannelTabInfo[] tabs = JsonParser.fromJson("[{\"id\":1,\"title\":\"精选\",\"type\":3},"
                + "{\"id\":2,\"title\":\"\",\"type\":1},{\"id\":3,\"title\":\"排行\",\"type\":1},"
                + "{\"id\":4,\"title\":\"视频\",\"type\":11}]", ChannelTabInfo[].class);
        ChannelTabInfo[] valid = ChannelTabInfoManager.filterValidTabs(tabs);
        assertEquals(3, valid.length);
        List<TabInfo> pages = ChannelTabInfo.convertViewPageTabInfo(valid, "");
        assertEquals(Arrays.asList(ReaderRecommendProviderFragment.class, ReaderChannelProviderFragment.class),
                Arrays.asList(pages.get(0).cls, pages.get(1).cls));
        assertEquals(2, pages.size());
    }
}
