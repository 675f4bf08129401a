/*
 * Robolectric tests that carry the app from its launch to the main screen with toMainScreen, write
 * a bookmark or a note for one local book path straight into storage, and open
 * NewChapterViewActivity for that same path. Each test turns the pager to a tab and checks that
 * the stored texts are shown. The note test also finds the visible list and clicks its first row.
 * It then expects the screen to finish with RESULT_OK and the note's offset 1200 under
 * "resultBookmark". The stub server is started once for the class, before any test launches the
 * app.
 */
package com.qq.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.qq.reader.BookHandleService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.StartFlow;
import com.qq.reader.bookhandle.db.handle.NoteDbHandle;
import com.qq.reader.common.mark.UserMark;
import com.qq.reader.talmero.R;
import com.qq.reader.talmero.moudle.readpage.TabViewBookInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;

import server.StubServer;

/**
 * From the app's start: a note written on a passage of a local book (stored as the reader's
 * text selection stores it) shows in the notes tab of the book's contents screen, and a tap on it
 * goes back to the reader at the passage.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class NotesJobTest {

    /**
     * Runs once for the whole class, so every test's launch sees the same running stub server.
     */
    @BeforeClass
    public static void startServer() throws IOException {
        StubServer.start();
    }

    /**
     * Nothing here asserts that MainActivity was reached: the flow is returned on whatever screen
     * it stopped, and the tests' own assertions catch a wrong screen.
     */
    private static StartFlow toMainScreen() {
        StartFlow flow = new StartFlow(new File("target/notes"));
        flow.launch();
        String agree = flow.current.getString(com.qq.reader.baseui.R.string.privacy_protect_dialog_agree);
        // The cap of 10 steps keeps a screen that never leads to MainActivity from looping
        // forever.
        for (int step = 0; step < 10 && !flow.current.getClass().getSimpleName().equals("MainActivity"); step++) {
            // The && means follow(10) runs only when no "agree" text was there to click; the loop
            // stops when neither a click nor a follow moves on.
            if (!flow.click(agree) && flow.follow(10) == null) {
                break;
            }
        }
        return flow;
    }

    @Test
    public void aBookmarkShowsInTheBookmarksTab() {
        StartFlow flow = toMainScreen();
        String path = RuntimeEnvironment.getApplication().getFilesDir() + "/books/spring.txt";
        UserMark mark = new UserMark(0, path, "spring", 1, 0, 1200, 0, System.currentTimeMillis(), "1.0%", "春眠不觉晓");
        mark.setChapterName("春晓");
        ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().addUserMark(mark);

        Bundle extras = new Bundle();
        // The same path as the stored mark is what ties this contents screen to it.
        extras.putSerializable("resultBook", new TabViewBookInfo(1, 0, path, "spring", "UTF-8", 0, false));
        Activity contents = flow.start(new Intent(RuntimeEnvironment.getApplication(), NewChapterViewActivity.class)
                .putExtras(extras));
        ((NewChapterViewActivity) contents).mViewPager.setCurrentItem(1);
        flow.settle(1);
        flow.screenshot("bookmarks-tab");
        assertTrue(flow.shows("春晓"));
        assertTrue(flow.shows("春眠不觉晓"));
    }

    @Test
    public void aNoteShowsInTheNotesTabAndOpensItsPassage() {
        StartFlow flow = toMainScreen();
        String path = RuntimeEnvironment.getApplication().getFilesDir() + "/books/spring.txt";
        // The int hash of the path, widened to long, is the book key under which the note is
        // stored.
        long bookKey = Math.abs(path.hashCode());
        // The 1200 passed here is the value the row's click must hand back as resultBookmark.
        NoteDbHandle.getInstance().addNote(null, 1200, 1212, "春眠不觉晓，处处闻啼鸟。", "开篇写春晨",
                bookKey, "spring", System.currentTimeMillis(), 0, 0, 0, 0, 0, 1, "孟浩然");

        Bundle extras = new Bundle();
        extras.putSerializable("resultBook", new TabViewBookInfo(1, 0, path, "spring", "UTF-8", 0, false));
        Activity contents = flow.start(new Intent(RuntimeEnvironment.getApplication(), NewChapterViewActivity.class)
                .putExtras(extras));
        ((NewChapterViewActivity) contents).mViewPager.setCurrentItem(2);
        flow.settle(1);
        flow.screenshot("notes-tab");
        assertTrue(flow.shows("春眠不觉晓，处处闻啼鸟。"));
        assertTrue(flow.shows("开篇写春晨"));

        ListView list = findVisibleList(contents);
        assertNotNull(list);
        // Passes the first child view, position 0 and that position's item id, as a real tap on
        // the row would.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(contents).getResultCode());
        assertEquals(1200L, Shadows.shadowOf(contents).getResultIntent().getLongExtra("resultBookmark", -1));
        assertTrue(contents.isFinishing());
    }

    /**
     * Scans every list in the window and keeps the last one that matches; it returns null if none
     * matches, which assertNotNull then reports.
     */
    private static ListView findVisibleList(Activity activity) {
        ListView found = null;
        for (ListView list : lists(activity.getWindow().getDecorView())) {
            // Lists with the same id that are hidden or empty are skipped, so only the list
            // actually showing rows is picked.
            if (list.getId() == R.id.online_pager_list && list.isShown() && list.getCount() > 0) {
                found = list;
            }
        }
        return found;
    }

    /**
     * Collects depth-first in child order, with the root itself included when it is a ListView.
     */
    private static java.util.List<ListView> lists(android.view.View root) {
        java.util.List<ListView> out = new java.util.ArrayList<>();
        if (root instanceof ListView) {
            out.add((ListView) root);
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(lists(group.getChildAt(i)));
            }
        }
        return out;
    }
}
