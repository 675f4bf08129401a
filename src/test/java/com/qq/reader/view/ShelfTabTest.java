package com.qq.reader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.heytap.usercenter.accountsdk.AccountAgent;
import com.qq.reader.BookShelfService;
import com.qq.reader.RecommendTwoLevelActivity;
import com.qq.reader.ServiceLocator;
import com.qq.reader.StartFlow;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.baseui.R;
import com.qq.reader.bookhandle.db.handle.BookmarkHandle;
import com.qq.reader.bookhandle.db.handle.HistoryInfoHandler;
import com.qq.reader.bookhandle.db.handle.HistoryRecord;
import com.qq.reader.common.login.AccountFlows;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.cservice.cloud.CloudActionManager;
import com.qq.reader.onlinehistory.OnlineHistoryActivity;

import app.config5.BookshelfSettings;
import app.listener.StateListener;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;

import server.AccountEndpoints;
import server.StubServer;

/**
 * The bookshelf tab: from the app's start, the shelf tab lists the books kept on the shelf,
 * and tapping one opens it in the reader; read and left, it stays on the shelf at the chapter left;
 * reopened from the history's 阅读, it keeps its name on the shelf and in the history, its chapter
 * from the device takes a middle tap and turns back a chapter, and the shelf names the chapter
 * left; reopened, the menu's 目录 jumps to a chapter.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class ShelfTabTest {

    @BeforeClass
    public static void startServer() throws IOException {
        StubServer.start();
    }

    @Test
    public void theShelfTabListsTheShelfsBooksAndOpensOne() {
        BookmarkHandle.getInstance().resetDatabase();
        HistoryInfoHandler.getInstance().clear(); // the history of earlier tests, which share its store
        BookmarkHandle.getInstance().addMark(new Mark().setBookId(1001).setType(2).setBookName("山海行记")
                .setOperateTime(System.currentTimeMillis()));
        StartFlow flow = mainScreen("target/shelf-tab");

        View shelfTab = clickableWithText(flow.current.getWindow().getDecorView(), "书架");
        assertNotNull(shelfTab);
        shelfTab.performClick();
        flow.settle(3);
        assertNotNull(clickableWithText(flow.current.getWindow().getDecorView(), "山海行记"));

        clickableWithText(flow.current.getWindow().getDecorView(), "山海行记").performClick();
        ReaderPageActivity reader = (ReaderPageActivity) flow.follow(10);
        reader.onWindowFocusChanged(true);
        flow.settle(5);
        flow.screenshot("reader");
        assertEquals(1, reader.getCurrentPosition().getChapterIndex()); // put on the shelf unread: its first chapter
        for (int i = 0; i < 20 && reader.getOnlineChapter(1) == null; i++) {
            flow.settle(1); // the book's chapter list, which names the chapter read
        }
        reader.pageSwitcher.getTopPage().handleTap(reader.pageSwitcher.getWidth() - 10, 100); // the next page, chapter 2
        flow.settle(2);
        assertTrue(flow.back() instanceof MainActivity);
        flow.screenshot("shelf-after-reading");
        assertNotNull(clickableWithText(flow.current.getWindow().getDecorView(), "山海行记"));
        assertEquals(2, BookmarkHandle.getInstance().getMarkByBookId("1001").getCurChapterId());
        assertTrue(flow.shows("读到：第2章")); // the chapter left is named from the reader's chapter list

        // The me tab's history reopens it with its 阅读; the shelf and the history keep its name.
        clickableWithText(flow.current.getWindow().getDecorView(), "我").performClick();
        flow.settle(3);
        clickableWithText(flow.current.getWindow().getDecorView(), "浏览历史").performClick();
        assertTrue(flow.follow(10) instanceof OnlineHistoryActivity);
        flow.settle(2);
        View row = clickableWithText(flow.current.getWindow().getDecorView(), "山海行记");
        View read = row.findViewById(com.qq.reader.profilemodule.R.id.X);
        assertTrue(read.isShown() && read.isEnabled() && read.getWidth() > 0 && read.getHeight() > 0);
        assertEquals("阅读", ((TextView) read).getText().toString());
        read.performClick();
        assertTrue(flow.follow(10) instanceof ReaderPageActivity);
        flow.current.onWindowFocusChanged(true);
        flow.settle(5);
        assertEquals("山海行记", BookmarkHandle.getInstance().getMarkByBookId("1001").getBookName());
        for (HistoryRecord record : HistoryInfoHandler.getInstance().getAllHistoryCount()) {
            assertTrue(!"1001".equals(record.bookId) || "山海行记".equals(record.title));
        }
        // chapter 2, from the device: a middle tap shows the menu; a left tap on its first page turns back to chapter 1
        reader = (ReaderPageActivity) flow.current;
        middleTap(flow, reader.pageSwitcher.getTopPage());
        assertTrue(reader.menuView.isShowing());
        reader.menuView.getDialog().onBackPressed();
        reader.pageSwitcher.getTopPage().handleTap(10, 100);
        flow.settle(2);
        flow.screenshot("reader-turned-back");
        assertEquals(1, reader.getCurrentPosition().getChapterIndex());
        reader.pageSwitcher.getTopPage().handleTap(10, 100); // at 第1章's start a left tap stays
        flow.settle(2);
        assertEquals(1, reader.getCurrentPosition().getChapterIndex());
        reader.pageSwitcher.getTopPage().handleTap(reader.pageSwitcher.getWidth() - 10, 100); // a right tap goes on to 第2章
        flow.settle(2);
        flow.screenshot("reader-turned-on");
        assertEquals(2, reader.getCurrentPosition().getChapterIndex());
        reader.pageSwitcher.getTopPage().handleTap(10, 100); // and back to 第1章
        flow.settle(2);
        assertEquals(1, reader.getCurrentPosition().getChapterIndex());
        for (int i = 0; i < 3 && !(flow.current instanceof MainActivity); i++) {
            flow.back(); // the reader, then the history
        }
        clickableWithText(flow.current.getWindow().getDecorView(), "书架").performClick();
        flow.settle(2);
        flow.screenshot("shelf-after-turning-back");
        assertEquals(1, BookmarkHandle.getInstance().getMarkByBookId("1001").getCurChapterId());
        assertTrue(flow.shows("读到：第1章")); // the place left, though the chapters came from the device

        // reopened from the shelf, the menu's 目录 goes to 第2章; left there, the shelf says so
        clickableWithText(flow.current.getWindow().getDecorView(), "山海行记").performClick();
        reader = (ReaderPageActivity) flow.follow(10);
        reader.onWindowFocusChanged(true);
        flow.settle(3);
        middleTap(flow, reader.pageSwitcher.getTopPage());
        View contents = StartFlow.find(reader.menuView.getContentView(), "目录");
        assertTrue(contents.isShown() && contents.getWidth() > 0);
        contents.performClick();
        flow.settle(1);
        android.widget.ListView chapters = ((com.qq.reader.module.bookstore.qweb.fragment.ReaderPagerChapterFragment) reader.pageLoader.chapterFragment).listView;
        View chapter2 = StartFlow.find(chapters, "第2章");
        assertTrue(chapter2.isShown() && chapter2.getWidth() > 0);
        chapters.performItemClick(chapter2, chapters.getPositionForView(chapter2), 0);
        flow.settle(2);
        flow.screenshot("reader-contents-jump");
        assertEquals(2, reader.getCurrentPosition().getChapterIndex());
        assertTrue(flow.back() instanceof MainActivity);
        assertEquals(2, BookmarkHandle.getInstance().getMarkByBookId("1001").getCurChapterId());
        assertTrue(flow.shows("读到：第2章"));
    }

    private static void middleTap(StartFlow flow, View page) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            page.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, page.getWidth() / 2f, page.getHeight() / 2f, 0));
        }
        flow.settle(1);
    }

    /** A long press on a book opens its menu; pin, move to a group, rename and delete act on that book. */
    @Test
    public void aLongPressedBooksMenuActsOnThatBook() throws IOException {
        BookmarkHandle.getInstance().resetDatabase();
        long now = System.currentTimeMillis();
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "books");
        dir.mkdirs();
        for (String name : new String[]{"甲.txt", "乙.txt"}) {
            File txt = new File(dir, name);
            java.nio.file.Files.write(txt.toPath(), "正文".getBytes("UTF-8"));
            BookmarkHandle.getInstance().addMark(new Mark().setType(1).setBookPath(txt.getPath()).setBookName(name)
                    .setOperateTime(now--));
        }
        BookmarkHandle.getInstance().addMark(new Mark().setBookId(1001).setType(2).setBookName("山海行记").setOperateTime(now--));
        BookmarkHandle.getInstance().addMark(new Mark().setBookId(1002).setType(2).setBookName("城南旧事新编").setOperateTime(now--));
        StartFlow flow = mainScreen("target/shelf-tab");
        clickableWithText(flow.current.getWindow().getDecorView(), "书架").performClick();
        flow.settle(3);
        flow.screenshot("shelf");

        View shelf = flow.current.getWindow().getDecorView();
        for (int i = 0; i < 30 && countStartingWith(shelf, "为你推荐：") == 0; i++) {
            flow.settle(1); // the recommendation arrives after the book's detail
        }
        assertEquals(1, countStartingWith(shelf, "为你推荐："));
        longPress(flow, shelf, "甲", "置顶");
        flow.screenshot("menu-pinned");
        longPress(flow, shelf, "乙", "重命名");
        android.app.Dialog rename = flow.dialogs().get(0);
        android.widget.EditText name = rename.findViewById(com.qq.reader.bookshelf.export.R.id.z);
        name.setText("  ");
        assertTrue(flow.click("确定"));
        assertTrue("a blank name is refused, the dialog stays", rename.isShowing());
        name.setText("丙");
        assertTrue(flow.click("确定"));
        longPress(flow, shelf, "城南旧事新编", "删除");
        assertTrue(flow.click("删除"));
        BookmarkHandle.getInstance().addMarkGroup("武侠");
        longPress(flow, shelf, "山海行记", "移到分组");
        assertTrue(flow.click("武侠"));
        flow.settle(2);
        flow.screenshot("after-menus");

        BookmarkHandle marks = BookmarkHandle.getInstance();
        assertTrue(marks.getMarkByPath(dir + "/甲.txt", false).getSortIndex() > 0);
        assertEquals("丙", marks.getMarkByPath(dir + "/乙.txt", false).getBookName());
        assertNull(marks.getMarkByBookId("1002"));
        assertTrue(marks.getMarkByBookId("1001").getCategoryID() > 0);
    }

    /** The recommendations page lists the books not on the user's cloud shelf; one is added to the shelf. */
    @Test
    public void recommendationsPageListsBooksNotOnTheShelf() {
        BookmarkHandle.getInstance().resetDatabase();
        StartFlow flow = mainScreen("target/shelf-recommend");
        AccountAgent.signIn(AccountEndpoints.HEYTAP_TOKEN);
        AccountFlows.startLogin(flow);
        for (int i = 0; i < 30 && !ServiceLocator.getService(LoginService.class).isLogin(); i++) {
            flow.settle(1);
        }
        assertTrue(ServiceLocator.getService(LoginService.class).isLogin());
        boolean[] answered = {false, false};
        CloudActionManager.getInstance(flow.current).doBookshelfAction("add", null, new long[]{1001}, new StateListener() {
            @Override
            public void onDataCleared() {
            }

            @Override
            public void onItemStateChanged(String message, boolean done) {
                answered[0] = true;
            }
        });
        for (int i = 0; i < 30 && !answered[0]; i++) {
            flow.settle(1);
        }
        // The page shows the answer stored last; one the shelf asked for before the add may land late.
        for (int round = 0; round < 5 && (round == 0 || BookshelfSettings.getRecommendNewBook().contains("山海行记")); round++) {
            answered[1] = false;
            ServiceLocator.getService(BookShelfService.class).getRecommendBookMark(mark -> answered[1] = true);
            for (int i = 0; i < 30 && !answered[1]; i++) {
                flow.settle(1);
            }
            flow.settle(2);
        }
        flow.start(new Intent(flow.current, RecommendTwoLevelActivity.class));
        flow.screenshot("recommend");
        assertFalse(flow.shows("山海行记"));
        assertTrue(flow.click("加入书架")); // the first row: 城南旧事新编
        flow.settle(3);
        flow.screenshot("recommend-added");
        assertNotNull(BookmarkHandle.getInstance().getMarkByBookId("1002"));
        assertTrue(flow.shows("已在书架"));
    }

    /** The app from its launcher, the privacy consent agreed, on its main screen. */
    private static StartFlow mainScreen(String dir) {
        StartFlow flow = new StartFlow(new File(dir));
        flow.launch();
        assertTrue(flow.click(flow.current.getString(R.string.privacy_protect_dialog_agree)));
        assertTrue(flow.follow(10) instanceof MainActivity);
        return flow;
    }

    /** Long-presses the shelf row showing {@code title}: its menu names that book; taps {@code item}. */
    private static void longPress(StartFlow flow, View shelf, String title, String item) {
        clickableWithText(shelf, title).performLongClick();
        flow.settle(1);
        assertEquals(title, ((TextView) flow.dialogs().get(0).findViewById(com.qq.reader.bookshelf.export.R.id.j)).getText().toString());
        View row = StartFlow.find(flow.dialogs().get(0).getWindow().getDecorView(), item);
        while (!(row.getParent() instanceof android.widget.ListView)) {
            row = (View) row.getParent();
        }
        android.widget.ListView list = (android.widget.ListView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        flow.settle(1);
    }

    private static int countStartingWith(View view, String prefix) {
        int count = view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().startsWith(prefix) ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            count += countStartingWith(((ViewGroup) view).getChildAt(i), prefix);
        }
        return count;
    }

    /** The view a user taps to reach the text {@code text}: its nearest clickable ancestor. */
    private static View clickableWithText(View view, String text) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return null; // a page off screen (the store's tabs show the same book)
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.isClickable()) {
                    return v;
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickableWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
