/*
 * Tests the shelf store, which is a single shared instance that every test empties first through
 * resetDatabase. The book helper builds a type-2 mark whose start point is 4242. Each test
 * compares against that number to tell the first saved position from a later one. The tests cover
 * removing a book from the shelf, the separate last-position store, chapter lists, user bookmarks,
 * groups, and merging an older database file.
 */
package com.qq.reader.bookhandle.db.handle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.MetroItem;
import com.qq.reader.common.mark.UserMark;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules of the shelf store: a book taken off the shelf keeps its position, chapter lists are
 * replaced or appended, bookmarks toggle, groups count their books.
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarkHandleTest {

    /**
     * getInstance gives the same store to every test, so data would carry over from one test to
     * the next without the reset below.
     */
    private final BookmarkHandle store = BookmarkHandle.getInstance();

    @Before
    public void emptyStore() {
        store.resetDatabase();
    }

    private static Mark book(long id) {
        // The start point 4242 is the original position; later saves use 5000 or 9000 so that a
        // change shows up.
        return new Mark().setBookId(id).setType(2).setBookName("Book " + id).setStartPoint(4242);
    }

    @Test
    public void aBookOffTheShelfKeepsItsPositionUntilItIsAddedBack() {
        store.addMark(book(101));
        assertTrue(store.deleteMarkById("101"));

        assertNull(store.queryMark("101", false));
        // With true, queryMark still finds the removed book and its 4242 position; with false, it
        // returns null.
        assertEquals(4242, store.queryMark("101", true).getStartPoint());
        for (Mark mark : store.getAllMarks()) {
            assertFalse("101".equals(mark.getId()));
        }
        // Saving the reading position does not put it back on the shelf; adding it does.
        store.saveMark(book(101).setStartPoint(5000));
        assertNull(store.getMark("101"));
        // getReadingMark returns the position kept by saveMark, which is 5000. Adding it is what
        // brings the book back onto the shelf.
        store.addBookmark(store.getReadingMark("101"));
        assertEquals(5000, store.getMark("101").getStartPoint());
        // Book 999 was never added, so the update reports false.
        assertFalse(store.updateMark(book(999)));
    }

    @Test
    public void theLastPositionIsKeptApartFromTheShelf() {
        store.addMark(book(303));
        // The last position goes to its own store: 9000 is kept there while the shelf copy keeps
        // 4242, and the unknown id 404 gives null.
        LocalSaveLastBookmarkHandle.saveLastMark(book(303).setStartPoint(9000));
        assertEquals(9000, LocalSaveLastBookmarkHandle.getLastMark(303).getStartPoint());
        assertEquals(4242, store.getMark("303").getStartPoint());
        assertNull(LocalSaveLastBookmarkHandle.getLastMark(404));
    }

    @Test
    public void chapterListsAreReplacedOrAppendedAndBookmarksToggle() {
        String path = "/sdcard/books/a.txt";
        store.saveMarks(path, new Mark[]{new Mark().setChapterName("1"), new Mark().setChapterName("2")}, true);
        // With true the list is replaced and with false it is appended, so 1, 2 plus 3 puts "3" at
        // index 2.
        store.saveMarks(path, new Mark[]{new Mark().setChapterName("3")}, false);
        assertEquals("3", store.getChapterMarks(path)[2].getChapterName());
        store.saveMarks(path, new Mark[]{new Mark().setChapterName("x")}, true);
        assertEquals(1, store.getChapterMarks(path).length);
        store.clearChapterMarks(path, false);
        // Once cleared, the book has no chapter list at all (null), not an empty array.
        assertNull(store.getChapterMarks(path));

        UserMark here = new UserMark(0, path, "a.txt", 3, 10, 777, 1, 1L, "5%", "text");
        assertFalse(store.hasUserMark(here));
        store.addUserMark(here);
        // This mark differs from the saved one only in the eighth argument (2L against 1L), yet it
        // counts as the same bookmark.
        assertTrue(store.hasBookmark(new UserMark(0, path, "a.txt", 3, 10, 777, 1, 2L, "5%", "text")));
        assertEquals(1, store.getBookmarksByBook(0, path).size());
        store.deleteUserMark(here);
        assertFalse(store.hasUserMark(here));
    }

    @Test
    public void groupsCountTheirBooksAndPinnedGroupsComeFirst() {
        assertTrue(store.addMarkGroup("Later"));
        assertTrue(store.addMarkGroup("Favourites"));
        // The test relies on groups being listed in the order they were added, so index 1 is
        // Favourites.
        MetroItem favourites = store.getAllMarkGroups().get(1);
        // Sort index 1 is enough to put Favourites ahead of Later as the first group.
        store.updateGroupSortIndex(favourites.getId(), 1);
        assertEquals("Favourites", store.getFirstGroupItem().getName());

        store.addMark(book(202));
        store.moveToCategory("202", favourites.getId());
        assertEquals(1, store.getMarkCountOfGroup(favourites.getId()));
        assertEquals("202", store.getMarksByCategory(favourites.getId()).get(0).getId());
        assertTrue(store.renameMarkGroup("Favourites", "Best"));
        assertTrue(store.deleteMarkGroup(favourites.getId()));
        // The group is already gone, so a second delete of the same id returns false.
        assertFalse(store.deleteMarkGroup(favourites.getId()));
    }

    @Test
    public void aMergedOlderFileKeepsEachBookInItsGroup() throws IOException {
        // The older file: a book in its second group, Favourites.
        assertTrue(store.addMarkGroup("Later"));
        assertTrue(store.addMarkGroup("Favourites"));
        store.addMark(book(505));
        store.moveToCategory("505", store.getAllMarkGroups().get(1).getId());
        store.reopenDatabase();
        File old = new File(BookmarkHandle.getDbFile().getParent(), "old.m");
        Files.copy(BookmarkHandle.getDbFile().toPath(), old.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Here Favourites alone is stored, under another id.
        store.resetDatabase();
        assertTrue(store.addMarkGroup("Favourites"));
        // The book 505 still ends up in Favourites, the only group here, even though that group
        // now has a different id than in the old file.
        assertTrue(store.mergeFromDbFiles(old.getPath()));
        assertEquals("505", store.getMarksByCategory(store.getAllMarkGroups().get(0).getId()).get(0).getId());
    }
}
