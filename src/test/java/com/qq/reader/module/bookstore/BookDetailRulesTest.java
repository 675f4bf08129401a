/*
 * load builds a detail page for book 11 and fills it with an answer whose code is "0" and whose
 * data is the given JSON. card returns the first card whose simple class name matches, or null.
 * The tests read each card's first item and the page's book info. The failure test fills a fresh
 * page with a non-zero code instead.
 */
package com.qq.reader.module.bookstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.module.bookstore.qnative.item.BookIntroItem;
import com.qq.reader.module.bookstore.qnative.item.CategoryLabelsItem;
import com.qq.reader.module.bookstore.qnative.page.impl.BookDetailPage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The rules a book's detail page rests on: which card gets which part of the detail answer, the
 * category label in front of the server's labels, the must-read rank before the ordinary one, and
 * a failed answer leaving no card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.qq.reader.core.BaseApplication.class)
public class BookDetailRulesTest {

    /**
     * The book has two categories, 幻想 (id 3) and 玄幻 (id 5).
     */
    private static final String BOOK = "{\"id\":11,\"title\":\"山海行记\",\"author\":\"木白\",\"intro\":\"一段简介\","
            + "\"categoryInfo\":[{\"id\":3,\"name\":\"幻想\"},{\"id\":5,\"name\":\"玄幻\"}]}";

    private static BookDetailPage load(String data) throws Exception {
        BookDetailPage page = new BookDetailPage(new Bundle(), "DetailPage");
        // The book id is set before build, so the request URL carries bookId=11.
        page.setBuildPereBookId(11);
        page.build("");
        // The data is wrapped with code "0", which is the answer form the success test fills.
        page.fillData(new JSONObject("{\"code\":\"0\",\"data\":" + data + "}"));
        return page;
    }

    private static BaseCard card(BookDetailPage page, String name) {
        for (BaseCard card : page.getCardList()) {
            if (card.getClass().getSimpleName().equals(name)) {
                return card;
            }
        }
        return null;
    }

    @Test
    public void theCategoryLabelComesFirstAndTheMustReadRankWins() throws Exception {
        BookDetailPage page = load("{\"book\":" + BOOK + ",\"commentCount\":0,"
                + "\"labels\":[{\"id\":7,\"title\":\"热血\",\"url\":\"uniteqqreader://nativepage/tag?id=7\"}],"
                + "\"bookRanking\":{\"period\":\"12\",\"rank\":\"2\",\"sex\":\"1\"},"
                + "\"rankDifferences\":[{\"columnId\":9,\"columnName\":\"畅销榜\",\"position\":4}]}");
        assertTrue(page.getRequestUrls(null)[0].endsWith("api/v1/book/detail?bookId=11"));

        List<CategoryLabelsItem.CategoryLabel> labels =
                ((CategoryLabelsItem) card(page, "ReaderDetailDescCard").getItemList().get(0)).getLabels();
        // Only one of the two categories becomes a label, and the server's single label follows
        // it.
        assertEquals(2, labels.size());
        // the second category of the book, then the server's label, both for this book
        assertEquals("玄幻", labels.get(0).title);
        assertEquals(5, labels.get(0).id);
        assertEquals("热血", labels.get(1).title);
        // The server's label carries no book id, so 11 comes from the page's book.
        assertEquals(11, labels.get(1).bookId);

        BookIntroItem book = (BookIntroItem) card(page, "ReaderDetailBookInfoCard2").getItemList().get(0);
        assertEquals(11, book.getBookId());
        // The must-read rank takes rank "2" and period "12" from bookRanking. The ordinary
        // position 4 comes from the first rankDifferences entry.
        assertEquals("2", book.getMustRankPosition());
        assertEquals("12", book.getMustRankPhase());
        assertEquals(4, book.getRankPosition());
        // The answer has no media id, so optLong gives 0.
        assertEquals(0, page.getBookInfoWithExtras().optLong("mediaid"));

        // no comments: the comment card has nothing to show
        assertEquals(BaseCard.DATA_STATE_INVALID, card(page, "ReaderDetailCommentCard2").mDataState);
    }

    @Test
    public void aFailedAnswerLeavesNoCard() throws Exception {
        BookDetailPage page = new BookDetailPage(new Bundle(), "DetailPage");
        page.build("");
        // With code -3 and no data, the page builds no card and keeps no book info.
        page.fillData(new JSONObject("{\"code\":\"-3\",\"msg\":\"no such book\"}"));
        assertTrue(page.getCardList().isEmpty());
        assertNull(page.getBookInfoWithExtras());
    }
}
