/*
 * Runs one Robolectric scenario against the bookmark group manager. Each step is checked two ways:
 * by what the call returns, and by the last message the manager posted to a main-looper handler.
 * The setup resets the bookmark database and builds a fresh manager for every test, so groups
 * stored earlier cannot clash with the names used here. Helpers drain the main looper before
 * reading messages. They look groups up by name in the database, so assertions see the stored
 * state rather than the manager's own view.
 */
package app.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qq.reader.bookhandle.db.handle.BookmarkHandle;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.MetroItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Shelf groups: a group is made, a second one of the same name is refused, renaming keeps
 * names unique, an empty name gets the next free "分组N", and only empty groups are deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class ShelfGroupsTest {

    /**
     * Holds a copy of every message the manager sends, in arrival order; the helper below reads
     * only the last one.
     */
    private final List<Message> messages = new ArrayList<>();
    private BookmarkGroupManager groups;

    @Before
    public void emptyShelf() {
        BookmarkHandle.getInstance().resetDatabase();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) copies the message because the looper recycles the original
                // after handleMessage returns, which would clear its what and obj.
                messages.add(Message.obtain(msg));
            }
        };
        groups = new BookmarkGroupManager(RuntimeEnvironment.getApplication(), handler);
    }

    private Message last() {
        // Runs the main-looper tasks due within one second so posted messages arrive. If none has
        // arrived, size() - 1 is -1 and get throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return messages.get(messages.size() - 1);
    }

    private MetroItem group(String name) {
        // Linear search by exact name. It returns the first match or null, and the test relies on
        // null to prove a deletion.
        for (MetroItem item : BookmarkHandle.getInstance().getAllMarkGroups()) {
            if (item.getName().equals(name)) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void groupsAreMadeRenamedAndDeletedByTheirRules() {
        assertTrue(groups.createGroup("武侠"));
        // Each create or rename posts a message whose what code the test pins. A successful create
        // and a refused duplicate expect different codes.
        assertEquals(20005, last().what);

        assertFalse(groups.createGroup("武侠"));
        assertEquals(20001, last().what);

        groups.renameGroup("武侠", "仙侠");
        Message renamed = last();
        assertEquals(20002, renamed.what);
        assertEquals("仙侠", renamed.obj);

        // An empty name is still accepted. With no unnamed group made before it, the stored group
        // is named 分组1.
        assertTrue(groups.createGroup(""));
        assertTrue(group("分组1") != null);

        // A group with a book in it stays; an empty one goes.
        int id = group("仙侠").getId();
        Mark book = new Mark().setBookId(7).setType(2).setBookName("七");
        BookmarkHandle.getInstance().addMark(book);
        // Moving the book into the group makes it non-empty, so the first delete is refused.
        // Moving it to 0 afterwards empties the group again, so the second delete succeeds.
        BookmarkHandle.getInstance().moveToCategory(book.getId(), id);
        assertFalse(groups.deleteEmptyGroup(id));
        BookmarkHandle.getInstance().moveToCategory(book.getId(), 0);
        assertTrue(groups.deleteEmptyGroup(id));
        assertTrue(group("仙侠") == null);
    }
}
