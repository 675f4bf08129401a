/*
 * Checks how ShelfMarkV2Adapter turns loaded marks into the entries it shows. A mark with a sort
 * index leads, then other books come newest first, books sharing a group's category fold into one
 * entry named after that group, and an entry of type -1 closes the list. The last test stores the
 * id of the book being read and flushes BookmarkManager before building, then removes the key and
 * flushes again in finally, so the setting does not reach other tests.
 */
package com.qq.reader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.MetroItem;
import com.qq.reader.core.utils.PreferenceHelper;
import com.qq.reader.model.ShelfMark;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import bookmark.BookmarkManager;

/**
 * The shelf list: books of a group are folded into one entry, a pinned book comes first,
 * then the most recently read, and the import entry closes a normal shelf.
 */
@RunWith(RobolectricTestRunner.class)
public class ShelfListTest {

    /**
     * Category 0 leaves a book outside any group; category 5 matches the group set up in the first
     * test.
     */
    private static Mark book(long id, int category, long operateTime) {
        return new Mark().setBookId(id).setType(2).setBookName("书" + id).setCategoryID(category)
                .setOperateTime(operateTime);
    }

    @Test
    public void groupedBooksFoldIntoOneEntryAndPinnedBooksLead() {
        ShelfMarkV2Adapter adapter = new ShelfMarkV2Adapter(RuntimeEnvironment.getApplication());
        MetroItem group = new MetroItem();
        group.setId(5);
        group.setName("武侠");
        ArrayList<MetroItem> groups = new ArrayList<>();
        groups.add(group);
        adapter.setMetroItems(groups);

        // Sort index 1 puts this book first even though its time of 100 is older than the recent
        // book's 300.
        Mark pinned = book(1, 0, 100).setSortIndex(1);
        Mark recent = book(2, 0, 300);
        Mark inGroupOld = book(3, 5, 50);
        Mark inGroupNew = book(4, 5, 200);
        List<Mark> loaded = adapter.buildShelfMarks(new Mark[]{pinned, recent, inGroupOld, inGroupNew}, null);

        // All four marks come back from buildShelfMarks; the folding shows only in getData.
        assertEquals(4, loaded.size());
        List<ShelfMark> shown = adapter.getData();
        // pinned book, the recent book, the group (its newest book read at 200), the import entry
        assertEquals(4, shown.size());
        assertSame(pinned, shown.get(0).currentMark);
        assertSame(recent, shown.get(1).currentMark);
        // Type 1 marks the folded group entry, holding books 3 and 4.
        assertEquals(1, shown.get(2).shelfMarkType);
        assertEquals("武侠", shown.get(2).groupName);
        assertEquals(2, shown.get(2).groupChild.size());
        assertEquals(-1, shown.get(3).currentMark.getType());
        // Counts books, not entries: the group adds two and the import entry adds none.
        assertEquals(4, adapter.getBookCount());
    }

    @Test
    public void bookListsSetOnANormalShelfEndWithTheImportEntry() {
        ShelfMarkV2Adapter adapter = new ShelfMarkV2Adapter(RuntimeEnvironment.getApplication());
        Mark older = book(1, 0, 100);
        Mark newer = book(2, 0, 200);
        adapter.setMarkList(Arrays.asList(older, newer));
        assertEquals(3, adapter.getData().size());
        // Index 1 holds the older book (100), so the newer one (200) sits first.
        assertSame(older, adapter.getData().get(1).currentMark);
        assertEquals(-1, adapter.getData().get(2).currentMark.getType());
        // Setting an array after the list still gives three entries, so the import entry is not
        // added twice.
        adapter.setMarkArray(new Mark[]{older, newer});
        assertEquals(3, adapter.getData().size());
        assertEquals(-1, adapter.getData().get(2).currentMark.getType());
    }

    @Test
    public void theBookBeingReadLeadsTheShelf() {
        PreferenceHelper.putLong("SETTING", "activated_mark_book_id", 3);
        BookmarkManager.getInstance().flush();
        try {
            ShelfMarkV2Adapter adapter = new ShelfMarkV2Adapter(RuntimeEnvironment.getApplication());
            Mark reading = book(3, 0, 100);
            // Book 3 has the oldest time (100, against 300 and 200), yet leads; four entries are
            // three books plus the import entry.
            adapter.buildShelfMarks(new Mark[]{book(1, 0, 300), book(2, 0, 200), reading}, null);
            assertSame(reading, adapter.getData().get(0).currentMark);
            assertEquals(4, adapter.getData().size());
        } finally {
            PreferenceHelper.remove("SETTING", "activated_mark_book_id");
            BookmarkManager.getInstance().flush();
        }
    }
}
