/*
 * Checks PremiumContentLoader's paging without a network. Each test builds a loader from a request
 * bean that carries only the list type, hands a JSON body straight to parseResponse, then calls
 * fetchData to turn the parsed body into cards, which are read back through getListeners. The
 * parse has to come before fetchData. getUrl is read before and after a page, which shows the next
 * page's stamp being appended to the list's URL.
 */
package com.qq.reader.module.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qq.reader.module.discovery.premiumcontent.PremiumArticleCard;
import com.qq.reader.module.discovery.premiumcontent.PremiumContentLoader;
import com.qq.reader.module.discovery.premiumcontent.PremiumContentRequstBean;
import com.qq.reader.module.discovery.premiumcontent.PremiumListArticleTopCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.bookstore.base.BaseDataItem;

/**
 * The paging rules the premium article lists rest on: which page is asked for next, when the list
 * ends, and that a list's head shows only above its first page.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumContentRulesTest {

    /**
     * The type set on the bean is what the URL ends with: "20001" gives a URL ending in
     * readflow/articles?type=20001.
     */
    private static PremiumContentLoader loaderOf(String type) {
        PremiumContentRequstBean request = new PremiumContentRequstBean();
        request.setFragmentType(type);
        return new PremiumContentLoader(request);
    }

    @Test
    public void aFirstPageWithMoreToComeGetsTheHeadAndAsksForPageTwoNext() {
        PremiumContentLoader loader = loaderOf("20001");
        assertTrue(loader.getUrl().endsWith("readflow/articles?type=20001"));
        // The body has total 3, pagestamp 2 and three articleList entries, the middle one null.
        // The test expects hasMore to be true and two cards, not three, from the list.
        loader.parseResponse("{\"body\":{\"type\":20001,\"total\":3,\"pagestamp\":2,"
                + "\"articleList\":[{\"title\":\"a\"},null,{\"title\":\"b\"}]}}");
        loader.fetchData();
        // The head, then the two articles (the null entry is skipped).
        assertEquals(3, loader.getListeners().size());
        assertTrue(loader.getListeners().get(0) instanceof PremiumListArticleTopCard);
        for (BaseDataItem item : loader.getListeners().subList(1, 3)) {
            assertTrue(item instanceof PremiumArticleCard);
        }
        // After a page with more to come, the next URL carries that page's stamp, here
        // &pagestamp=2.
        assertTrue(loader.getHasMore());
        assertTrue(loader.getUrl().endsWith("readflow/articles?type=20001&pagestamp=2"));
    }

    @Test
    public void theLastPageEndsTheListWithoutAHead() {
        PremiumContentLoader loader = loaderOf("20002");
        // This body has no total and a single article. The test expects no head card and hasMore
        // false, so the one article is the whole list.
        loader.parseResponse("{\"body\":{\"type\":20002,\"pagestamp\":1,\"articleList\":[{\"title\":\"c\"}]}}");
        loader.fetchData();
        assertEquals(1, loader.getListeners().size());
        assertTrue(loader.getListeners().get(0) instanceof PremiumArticleCard);
        assertFalse(loader.getHasMore());
    }
}
