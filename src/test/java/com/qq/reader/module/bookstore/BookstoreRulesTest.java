/*
 * Checks, under Robolectric and without the stub server, two parsing rules: how the server's
 * channel list is filtered and turned into tab pages, and how a DispatchListPage builds its cards
 * from a card list. Each test builds its JSON inline. The last test also inflates a card into a
 * throwaway activity to check its title text on screen.
 */
package com.qq.reader.module.bookstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.qq.reader.module.bookstore.dataprovider.bean.ChannelTabInfo;
import com.qq.reader.module.bookstore.dataprovider.fragment.ReaderChannelProviderFragment;
import com.qq.reader.module.bookstore.dataprovider.fragment.ReaderRecommendProviderFragment;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.module.bookstore.qnative.page.impl.DispatchListPage;
import com.qq.reader.module.bookstore.qweb.TabInfo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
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
        // Four channels go in, one with an empty title and one of type 11. The filter keeps three
        // and the conversion yields two pages. The assertions fix only these counts and the first
        // two pages' fragment classes.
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

    /**
     * A server page's cards are made by the names it gives: names outside the store's cards and
     * cards whose data does not hold enough to show are left out, the others keep their order.
     */
    @Test
    public void aPageMakesOnlyTheStoreCardsItNamesThatHaveData() throws Exception {
        // The array is left unclosed so each use can close it. The first use appends "]" for two
        // books; the last appends a third book and then "]", giving three.
        String books = "[{\"bid\":1,\"title\":\"a\"},{\"bid\":2,\"title\":\"b\"}";
        DispatchListPage page = new DispatchListPage(new Bundle());
        // Of these six entries only the last two are kept, in their given order: the ad line with
        // one item, then the three-book RecCard_3NBooks. The two-book RecCard_3NBooks, the ad line
        // with empty data and the two other names are dropped.
        page.fillData(new JSONObject("{\"pagestamp\":0,\"cardlist\":["
                + "{\"cardName\":\"RecCard_3NBooks\",\"bookList\":" + books + "]},"
                + "{\"cardName\":\"AdvCard_Line_4\",\"data\":[]},"
                + "{\"cardName\":\"EntryItemView\"},{\"cardName\":\"ListCardCommon\"},"
                + "{\"cardName\":\"AdvCard_Line_4\",\"data\":[{\"aid\":\"7\",\"title\":\"ad\"}]},"
                + "{\"cardName\":\"RecCard_3NBooks\",\"bookList\":" + books + ",{\"bid\":3}]}]}"));
        List<String> names = new ArrayList<>();
        for (BaseCard card : page.getCardList()) {
            names.add(card.getClass().getSimpleName());
        }
        assertEquals(Arrays.asList("AdvCard_Line_4", "RecCard_3NBooks"), names);
        // With pagestamp 0, the page must report no further page to load.
        assertTrue(!page.hasNextPage());
    }

    /** An ad grid without a "more" action still shows the title the server gives it. */
    @Test
    public void anAdGridWithoutMoreShowsItsTitle() throws Exception {
        DispatchListPage page = new DispatchListPage(new Bundle());
        page.fillData(new JSONObject("{\"pagestamp\":0,\"cardlist\":[{\"cardName\":\"AdvCard_Grid\",\"title\":\"精彩专题\","
                + "\"data\":[{\"aid\":\"1\",\"title\":\"a\"},{\"aid\":\"2\",\"title\":\"b\"}]}]}"));
        BaseCard card = page.getCardList().get(0);
        // A set-up activity gives the card a real context to inflate in and a window to lay the
        // view out in. It is finished at the end of the test.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = card.inflateView(activity);
        activity.setContentView(view);
        card.attachView(view);
        assertNotNull(StartFlowText.find(view, "精彩专题"));
        activity.finish();
    }
}
