/*
 * Runs the bookstore's category page and provider builders under Robolectric against inline JSON
 * and checks only the type, order and count of what they produce. The page helper builds a
 * ClassifyStackPage from a Bundle, checks the request URL it derives from the category, and then
 * fills it with a response. The provider test parses one response and passes it twice through
 * NonAudioCategoryItemBuilder, once for the common store and once with the free-store flag set on
 * the same request.
 */
package com.qq.reader.module.bookstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.qq.reader.module.bookstore.bean.NativeBookCategoryProviderRequestBean;
import com.qq.reader.module.bookstore.bean.NativeNonAudioCategoryProviderResponseBean;
import com.qq.reader.module.bookstore.bean.NonAudioCategoryItemBuilder;
import com.qq.reader.module.bookstore.qnative.card.impl.ClassifyStackLongTabV2Card;
import com.qq.reader.module.bookstore.qnative.card.impl.ClassifyStackTabV2Card;
import com.qq.reader.module.bookstore.qnative.card.impl.ClassifyThemeTabCard;
import com.qq.reader.module.bookstore.qnative.page.impl.ClassifyStackPage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import app.bookstore.base.BaseDataItem;
import categoryitem.BookCategoryItem;
import categoryitem.FullSpanItem;
import json.JsonParser;

/**
 * The rules the categories tab rests on: which cards a category group page becomes (the group of
 * all categories, tag 101, as a grid; the others as theme rows; the publish and audio pages as
 * one long grid), and which items a category provider page becomes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.qq.reader.core.BaseApplication.class)
public class StoreCategoriesRulesTest {

    /**
     * Holds two groups with one element each: tag 101 first, then tag 7. So a page filled from it
     * should give one card per group, in that order.
     */
    private static final String GROUPS = "{\"code\":0,\"body\":{\"elements\":["
            + "{\"tagId\":\"101\",\"title\":\"全部分类\",\"elements\":[{\"tagId\":\"1\",\"title\":\"玄幻\"}]},"
            + "{\"tagId\":\"7\",\"title\":\"热门主题\",\"elements\":[{\"tagId\":\"2\",\"title\":\"都市\"}]}]}}";

    /**
     * The URL is checked before fillData, so a category key the page ignores fails here and not as
     * a card mismatch. For example, category "1" must give a URL ending in "category/page/1".
     */
    private static ClassifyStackPage page(String category, String json) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("URL_BUILD_PERE_CATEGORY", category);
        bundle.putString("pageName", "class_boy_V2");
        ClassifyStackPage page = new ClassifyStackPage(bundle);
        assertTrue(page.getRequestUrl().endsWith("category/page/" + category));
        page.fillData(new JSONObject(json));
        return page;
    }

    @Test
    public void groupPagesBecomeTheAllCategoriesGridAndThemeRows() throws Exception {
        // Category "1" with GROUPS: two groups give two cards, and the tag-101 group comes first
        // as the grid.
        ClassifyStackPage page = page("1", GROUPS);
        assertEquals(2, page.getCardList().size());
        assertTrue(page.getCardList().get(0) instanceof ClassifyStackTabV2Card);
        assertTrue(page.getCardList().get(1) instanceof ClassifyThemeTabCard);
    }

    @Test
    public void publishPageIsOneLongGridAndARefusedPageHasNoCards() throws Exception {
        // Here the body is one group object rather than a list of groups, and the publish category
        // turns it into a single card.
        ClassifyStackPage publish = page("3", "{\"code\":0,\"body\":{\"tagId\":\"101\",\"title\":\"出版\","
                + "\"elements\":[{\"tagId\":\"5\",\"title\":\"历史\"}]}}");
        assertEquals(1, publish.getCardList().size());
        assertTrue(publish.getCardList().get(0) instanceof ClassifyStackLongTabV2Card);
        // A response with code -1 must be filled without throwing and must leave the card list
        // empty.
        assertTrue(page("1", "{\"code\":-1}").getCardList().isEmpty());
    }

    @Test
    public void providerPagesKeepTheirListsInOrderAndTheFreeStoreHasNoRecommendations() {
        // topicinfo fixes the order of four element types (count, recmd, boyCategoryList, line),
        // with one recommendation and two categories to fill them.
        NativeNonAudioCategoryProviderResponseBean response = JsonParser.fromJson("{"
                + "\"topicinfo\":{\"elements\":[{\"type\":\"count\"},{\"type\":\"recmd\"},{\"type\":\"boyCategoryList\"},{\"type\":\"line\"}]},"
                + "\"recmd\":[{\"id\":1,\"title\":\"新书\",\"qurl\":\"\"}],"
                + "\"boyCategoryList\":[{\"actionId\":1,\"categoryName\":\"玄幻\"},{\"actionId\":2,\"categoryName\":\"都市\"}]}",
                NativeNonAudioCategoryProviderResponseBean.class);
        NativeBookCategoryProviderRequestBean request = new NativeBookCategoryProviderRequestBean();
        List<BaseDataItem> items = NonAudioCategoryItemBuilder.collectNonAudioCategoryItems(request, response);
        // The item at position 2 reports index 1, so an item's index is not its position in the
        // whole list.
        assertEquals(3, items.size());
        assertTrue(items.get(0) instanceof FullSpanItem);
        assertTrue(items.get(2) instanceof BookCategoryItem);
        assertEquals(1, items.get(2).getIndex());

        // The same request and response are reused. Only the flag changes, and that removes one
        // item, taking the count from 3 to 2.
        request.isFromFreeBookStore = true;
        assertEquals(2, NonAudioCategoryItemBuilder.collectNonAudioCategoryItems(request, response).size());
    }
}
