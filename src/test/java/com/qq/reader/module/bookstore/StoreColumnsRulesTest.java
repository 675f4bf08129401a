package com.qq.reader.module.bookstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.module.bookstore.dataprovider.bean.ChannelProviderResponseBean;
import com.qq.reader.module.bookstore.dataprovider.bean.CommonProviderRequestBean;
import com.qq.reader.module.bookstore.dataprovider.dataitem.BannerItemCard;
import com.qq.reader.module.bookstore.dataprovider.dataitem.LimitFreeBannerCard;
import com.qq.reader.module.bookstore.dataprovider.dataitem.SixBookGridItem;
import com.qq.reader.module.bookstore.dataprovider.dataitem.ThreeColumnBookItem;

import org.junit.Test;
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
    public void bannersWithElementsBecomeTheirCards() {
        List<BaseDataItem> items = ChannelDataItemBuilder.buildDataItems(new CommonProviderRequestBean(), response("{\"dataItemList\":["
                + "{\"id\":1,\"category\":2,\"type\":1,\"style\":2,\"elements\":[{\"id\":5}]},"
                + "{\"id\":2,\"category\":2,\"type\":1,\"style\":3,\"elements\":[{\"id\":6}]}]}"));
        assertEquals(2, items.size());
        assertTrue(items.get(0) instanceof LimitFreeBannerCard);
        assertTrue(items.get(1) instanceof BannerItemCard);
    }

    @Test
    public void anEmptyOrMissingPageGivesNoCards() {
        assertTrue(ChannelDataItemBuilder.buildDataItems(new CommonProviderRequestBean(), null).isEmpty());
        assertTrue(ChannelDataItemBuilder.buildDataItems(new CommonProviderRequestBean(), response("{}")).isEmpty());
    }

}
