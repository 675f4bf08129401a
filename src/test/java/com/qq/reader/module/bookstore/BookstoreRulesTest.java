package com.qq.reader.module.bookstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qq.reader.module.bookstore.dataprovider.bean.ChannelTabInfo;
import com.qq.reader.module.bookstore.dataprovider.fragment.ReaderChannelProviderFragment;
import com.qq.reader.module.bookstore.dataprovider.fragment.ReaderRecommendProviderFragment;
import com.qq.reader.module.bookstore.qweb.TabInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import app.channel2.ChannelTabInfoManager;
import json.JsonParser;

/**
 * The rule the featured tab's channels rest on: which page a channel opens.
 */
@RunWith(RobolectricTestRunner.class)
public class BookstoreRulesTest {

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
