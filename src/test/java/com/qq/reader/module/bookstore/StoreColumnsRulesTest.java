/*
 * Builds channel-page cards from inline JSON through ChannelDataItemBuilder and checks which card
 * each column becomes, which columns are dropped, and that an empty or null page gives an empty
 * list. Two tests also inflate a card's layout in a Robolectric activity and bind it, to check
 * that it stays visible when the page has few books. The JSON comes from response and, for the
 * books, from books, so each test states only the fields that choose the card.
 */
package com.qq.reader.module.bookstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.module.bookstore.dataprovider.bean.ChannelProviderResponseBean;
import com.qq.reader.module.bookstore.dataprovider.bean.CommonProviderRequestBean;
import com.qq.reader.module.bookstore.dataprovider.dataitem.BannerItemCard;
import com.qq.reader.module.bookstore.dataprovider.dataitem.CoverGridCard;
import com.qq.reader.module.bookstore.dataprovider.dataitem.LimitFreeBannerCard;
import com.qq.reader.module.bookstore.dataprovider.dataitem.NewcomerPromotionCard;
import com.qq.reader.module.bookstore.dataprovider.dataitem.SixBookGridItem;
import com.qq.reader.module.bookstore.dataprovider.dataitem.ThreeColumnBookItem;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import app.bookstore.base.BaseDataItem;
import app.channel.ChannelDataItemBuilder;
import json.JsonParser;

/**
 * The rule the channel pages rest on: which card a column of a channel page becomes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.qq.reader.core.BaseApplication.class)
public class StoreColumnsRulesTest {

    /**
     * Parses with the app's JsonParser. An object with no dataItemList, such as "{}", gives a bean
     * the builder turns into no cards.
     */
    private static ChannelProviderResponseBean response(String json) {
        return JsonParser.fromJson(json, ChannelProviderResponseBean.class);
    }

    @Test
    public void columnsBecomeTheirCardsAndUnknownOnesAreDropped() {
        // There are four entries. Category 1 with type 1 and style 2 becomes the six-book grid,
        // and category 1 with type 2 and style 1 becomes the three-column row. Category 99 matches
        // no card and the null entry is skipped, so two cards remain.
        ChannelProviderResponseBean page = response("{\"hasNext\":true,\"dataItemList\":["
                + "{\"id\":1,\"category\":1,\"type\":1,\"style\":2},"
                + "{\"id\":2,\"category\":1,\"type\":2,\"style\":1},"
                + "{\"id\":3,\"category\":99,\"type\":1,\"style\":1},"
                + "null]}");
        List<BaseDataItem> items = ChannelDataItemBuilder.buildDataItems(new CommonProviderRequestBean(), page);
        assertEquals(2, items.size());
        assertTrue(items.get(0) instanceof SixBookGridItem);
        assertTrue(items.get(1) instanceof ThreeColumnBookItem);
        // The card keeps its column's bean as its data, and the id 1 shows it is the first
        // entry's.
        assertEquals(1, ((DataItemBean) items.get(0).getData()).getId());
    }

    @Test
    public void bannersWithElementsBecomeTheirCards() {
        // Both entries are category 2 and type 1 with one element each. Style 2 becomes the
        // limit-free banner and style 3 the plain banner.
        List<BaseDataItem> items = ChannelDataItemBuilder.buildDataItems(new CommonProviderRequestBean(), response("{\"dataItemList\":["
                + "{\"id\":1,\"category\":2,\"type\":1,\"style\":2,\"elements\":[{\"id\":5}]},"
                + "{\"id\":2,\"category\":2,\"type\":1,\"style\":3,\"elements\":[{\"id\":6}]}]}"));
        assertEquals(2, items.size());
        assertTrue(items.get(0) instanceof LimitFreeBannerCard);
        assertTrue(items.get(1) instanceof BannerItemCard);
    }

    @Test
    public void anEmptyOrMissingPageGivesNoCards() {
        // A null response must give an empty list rather than throw.
        assertTrue(ChannelDataItemBuilder.buildDataItems(new CommonProviderRequestBean(), null).isEmpty());
        assertTrue(ChannelDataItemBuilder.buildDataItems(new CommonProviderRequestBean(), response("{}")).isEmpty());
    }

    /** A column's card bound into its own layout, as the store's list binds it. */
    private static BaseViewHolder bind(Activity activity, BaseDataItem item) throws Exception {
        // The layout is inflated with no parent, and the holder wraps its root view, whose
        // visibility the tests read.
        BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(activity).inflate(item.getLayoutRes(), null));
        item.bindView(holder);
        return holder;
    }

    /**
     * Builds count comma-joined book objects with ids 1 to count, titles suffixed with the same
     * number, and one image "u". For example, books(2) gives two objects with ids 1 and 2, and
     * books(0) gives an empty string.
     */
    private static String books(int count) {
        StringBuilder books = new StringBuilder();
        for (int i = 1; i <= count; i++) {
            books.append(i > 1 ? "," : "").append("{\"id\":").append(i).append(",\"title\":\"书").append(i).append("\",\"img\":[\"u\"]}");
        }
        return books.toString();
    }

    @Test
    public void aCoverGridOfFewerBooksThanItsCountShowsThem() throws Exception {
        // The built activity gives the themed context that inflation needs.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // nNum asks for six books while only four are sent. The card must still bind as visible
        // rather than hide itself.
        List<BaseDataItem> items = ChannelDataItemBuilder.buildDataItems(new CommonProviderRequestBean(), response("{\"dataItemList\":["
                + "{\"id\":1,\"category\":1,\"type\":1,\"style\":3,\"nNum\":6,\"title\":\"封面\",\"elements\":[" + books(4) + "]}]}"));
        assertTrue(items.get(0) instanceof CoverGridCard);
        assertEquals(View.VISIBLE, bind(activity, items.get(0)).itemView.getVisibility());
        activity.finish();
    }

    @Test
    public void aNewcomerCardOfTheLeastBooksShowsThem() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Thirty rounds, each with a freshly parsed page, let the random first book fall on
        // different books of the three.
        for (int i = 0; i < 30; i++) { // its first book is picked at random
            List<BaseDataItem> items = ChannelDataItemBuilder.buildDataItems(new CommonProviderRequestBean(), response("{\"dataItemList\":["
                    + "{\"id\":1,\"category\":4,\"type\":1,\"style\":3,\"title\":\"新人\",\"more\":{\"url\":\"u\"},\"elements\":[" + books(3) + "]}]}"));
            assertTrue(items.get(0) instanceof NewcomerPromotionCard);
            assertEquals(View.VISIBLE, bind(activity, items.get(0)).itemView.getVisibility());
            ((NewcomerPromotionCard) items.get(0)).releaseHandler();
            Thread.sleep(2);
        }
        activity.finish();
    }
}
