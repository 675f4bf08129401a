package com.qq.reader.module.bookstore.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The search history (searchhistory.db): a searched word is kept newest first, a word
 * searched again moves to the top instead of repeating, only the newest words of a page are kept,
 * each page keeps its own list, and clearing empties only that page's list.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {

    @Test
    public void historyIsKeptNewestFirstPerPageAndCleared() {
        SearchHistoryManager manager = SearchHistoryManager.getInstance(RuntimeEnvironment.getApplication());
        manager.insertHistory(new SearchHistory(1, "山海", 0), "searchhistory");
        manager.insertHistory(new SearchHistory(2, "长河", 0), "searchhistory");
        manager.insertHistory(new SearchHistory(3, "山海", 0), "searchhistory");
        manager.insertHistory(new SearchHistory(4, "白露", 0), "freebooksearchhistory");

        ArrayList<SearchHistory> common = manager.loadHistory("searchhistory");
        assertEquals(2, common.size());
        assertEquals("山海", common.get(0).getKeyWord());
        assertEquals("长河", common.get(1).getKeyWord());

        for (int i = 0; i < SearchHistoryManager.MAX_COUNT + 3; i++) {
            manager.insertHistory(new SearchHistory(10 + i, "词" + i, 0), "searchhistory");
        }
        common = manager.loadHistory("searchhistory");
        assertEquals(SearchHistoryManager.MAX_COUNT, common.size());
        assertEquals("词" + (SearchHistoryManager.MAX_COUNT + 2), common.get(0).getKeyWord());

        manager.clearHistory("searchhistory");
        assertTrue(manager.loadHistory("searchhistory").isEmpty());
        assertEquals(1, manager.loadHistory("freebooksearchhistory").size());
    }
}
