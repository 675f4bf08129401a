package com.qq.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.qq.reader.BookHandleService;
import com.qq.reader.OpenBookService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.StartFlow;
import com.qq.reader.bookhandle.db.handle.BookmarkHandle;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.module.bookstore.qweb.fragment.ReaderPagerBookmarkFragment;
import com.qq.reader.module.bookstore.qweb.fragment.ReaderPagerNoteFragment;
import com.qq.reader.module.readpage.ReaderTextPageView;
import com.qq.reader.module.scroll.ReaderPageScrollContentView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import app.bookmark2.MarkFactory;
import server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * On a page of a local book opened from the app's start, the top bar's more list (添加书签)
 * keeps a bookmark for that place, and then offers 删除书签 there; the menu's 目录 opens the
 * contents, whose 书签 tab shows the bookmark, and Back closes them, the book still open; the
 * more list's 删除书签 takes the bookmark away again. In scroll mode a passage selected by a long
 * press and kept with 划线 shows in the contents' 笔记 tab.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class ReaderBookmarkJobTest {

    @Test
    public void aBookmarkIsKeptForThePageAndTakenAwayAgain() throws Exception {
        StringBuilder text = new StringBuilder();
        for (int c = 1; c <= 3; c++) {
            text.append("第").append(c).append("章 静夜思\n");
            for (int i = 0; i < 30; i++) {
                text.append("床前明月光，疑是地上霜。举头望明月，低头思故乡。\n");
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "jingyesi.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.toString().getBytes(StandardCharsets.UTF_8));
        }
        Mark mark = MarkFactory.createFileMark("静夜思", file.getPath(), file.length());
        mark.setEncoding(4);
        StubServer.start();
        StartFlow flow = new StartFlow(new File("target/reader-bookmark"));
        flow.launch();
        assertTrue(flow.click(flow.current.getString(com.qq.reader.baseui.R.string.privacy_protect_dialog_agree)));
        Activity main = flow.follow(10);
        ServiceLocator.getService(OpenBookService.class)
                .openBook(new Intent().putExtra("com.qq.reader.mark", mark), main);
        ReaderPageActivity reader = (ReaderPageActivity) flow.follow(5);
        reader.onWindowFocusChanged(true);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        BookmarkHandle bookmarks = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle();
        assertEquals(0, bookmarks.getBookmarksByBook(0, file.getPath()).size());

        ReaderTextPageView page = reader.pageSwitcher.getTopPage();
        assertEquals("添加书签", moreListFirstItem(reader, page));
        flow.screenshot("more-list");
        ((ListView) reader.listMenuDialog.getContentView()).performItemClick(null, 0, 0);
        assertEquals(1, bookmarks.getBookmarksByBook(0, file.getPath()).size());
        assertEquals("删除书签", moreListFirstItem(reader, page));
        reader.listMenuDialog.dismiss();

        tap(StartFlow.find(reader.menuView.getContentView(), "目录"));
        flow.settle(1);
        assertTrue(reader.pageLoader.isDrawerOpen2());
        assertEquals("书签", String.valueOf(reader.pageLoader.tabLayout.getTabAt(1).getText()));
        tap(reader.pageLoader.tabLayout.getTabAt(1).view);
        flow.settle(1);
        ListView shown = ((ReaderPagerBookmarkFragment) reader.pageLoader.bookmarkFragment).listView;
        assertEquals(1, shown.getAdapter().getCount());
        flow.screenshot("contents-bookmarks");
        reader.onBackPressed(); // Back closes the contents, the book stays open
        flow.settle(1);
        flow.screenshot("contents-closing"); // a frame drawn: the drawer settles, closed
        flow.settle(1);
        assertTrue(!reader.pageLoader.isDrawerOpen2() && !reader.isFinishing());

        assertEquals("删除书签", moreListFirstItem(reader, page));
        ((ListView) reader.listMenuDialog.getContentView()).performItemClick(null, 0, 0);
        assertEquals(0, bookmarks.getBookmarksByBook(0, file.getPath()).size());

        // a note by touch: in scroll mode a long press selects a passage, its popup's 划线 keeps it
        ReaderPageJobTest.tap(reader, com.qq.reader.talmero.R.id.ma);
        reader.menuView.getDialog().onBackPressed();
        ReaderPageScrollContentView scroll = reader.pageSwitcher.getScrollView();
        ReaderScrollJobTest.longPressAndDrag(scroll);
        // the selection's own popup, 5 s at most
        for (int i = 0; i < 50 && !(scroll.selectionManager.copyPopup.popupWindow != null && scroll.selectionManager.copyPopup.popupWindow.isShowing()); i++) {
            Thread.sleep(100);
            ReaderScrollJobTest.idle();
        }
        PopupWindow popup = scroll.selectionManager.copyPopup.popupWindow;
        assertTrue(popup != null && popup.isShowing());
        tap(popup.getContentView().findViewById(com.qq.reader.talmero.R.id.U6));
        flow.settle(1);
        ReaderScrollJobTest.tap(scroll, scroll.getWidth() / 2f, scroll.getHeight() * 0.4f); // above the note
        tap(StartFlow.find(reader.menuView.getContentView(), "目录"));
        flow.settle(1);
        flow.screenshot("contents-again"); // a frame drawn: the drawer settles, open
        flow.settle(1);
        tap(reader.pageLoader.tabLayout.getTabAt(2).view);
        flow.settle(1);
        ListView notes = ((ReaderPagerNoteFragment) reader.pageLoader.noteFragment).listView;
        assertEquals(1, notes.getAdapter().getCount());
        flow.screenshot("contents-notes");
        // a tap on the note: the contents close over the page jumped to, no menu pops up
        View row = notes.getChildAt(0);
        assertTrue(row.isShown() && row.getWidth() > 0);
        notes.performItemClick(row, 0, 0);
        flow.settle(1);
        flow.screenshot("note-jumped"); // a frame drawn: the drawer settles, closed
        flow.settle(1);
        assertTrue(!reader.pageLoader.isDrawerOpen2() && !reader.menuView.isShowing());
    }

    /** The menu's bookmark answer for a book off the shelf, outside scroll mode: the book is kept on the shelf. */
    @Test
    public void theMenusBookmarkKeepsTheBookOnTheShelf() throws Exception {
        ReaderPageActivity reader = ReaderScrollJobTest.openBook("dengguanque.txt", "登鹳雀楼");
        BookmarkHandle bookmarks = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle();
        assertTrue(CommonConfig.getAnimMode() != 4 && bookmarks.getMarkById(reader.currentMark.getId()) == null);
        assertTrue(reader.createReadMenu() == reader.menuView && reader.menuView.getShelfDialogCallback().onBookmarkClick());
        assertTrue(bookmarks.getMarkById(reader.currentMark.getId()) != null);
    }

    /** A middle tap on the page, then the top bar's more button: the more list's first entry. */
    private static String moreListFirstItem(ReaderPageActivity reader, ReaderTextPageView page) {
        ReaderPageJobTest.middleTap(page);
        tap(reader.getTopDialog().getMoreButton());
        return reader.listMenuDialog.getItems().get(0).getTitle();
    }

    /** A tap on a view a user sees: shown, enabled and of some size. */
    private static void tap(View view) {
        assertTrue(view.isShown() && view.isEnabled() && view.getWidth() > 0);
        view.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
