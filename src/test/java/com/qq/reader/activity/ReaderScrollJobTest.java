package com.qq.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.qq.reader.BookHandleService;
import com.qq.reader.OpenBookService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.StartFlow;
import com.qq.reader.bookhandle.db.handle.BookmarkHandle;
import com.qq.reader.common.mark.LocalBookMarkFactory;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.utils.CommonConfig;
import com.heytap.usercenter.accountsdk.AccountAgent;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.module.scroll.ReaderPageScrollContentView;
import com.qq.reader.module.scroll.page.ReaderDetailPageView;
import com.qq.reader.module.scroll.page.ScrollContainerPage;
import com.qq.reader.module.scroll.page.pay.ReaderPayPageView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import app.bookmark2.MarkFactory;
import app.reader.page.ReadPageInfo;
import layout.ElementList;
import server.AccountEndpoints;
import server.DataSet;
import server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Scroll reading: the settings menu's up-down mode turns the reader into the scroll reading
 * view, which shows the book's text, with no auto-read bar over it; scrolling it moves the reading place forward, a tap in the
 * middle opens the menu again. In scroll
 * mode, a long press on the text starts a selection, dragging widens it. Back in page mode the
 * pages go on from the scrolled place. An EPUB in scroll mode shows its chapters one after the
 * other; an online book of the server, read page by page, has the menu's top bar over the menu,
 * its buttons at hand, also back from its 下载's page and after its 分享, its 更多 list closed by Back
 * before the menu and opened again by the next 更多, whose 分享 shares, 书籍详情 opens the book's detail
 * page and 举报 the feedback page, and shows its chapter in scroll mode too,
 * also from a chapter's login page, and reads on to its last chapter; with no whole line on screen
 * the pages go on from the chapter shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h720dp") // a phone's screen: the whole menu on it
public class ReaderScrollJobTest {

    @Test
    public void scrollModeFromTheMenuScrollsThroughTheBook() throws Exception {
        ReaderPageActivity reader = openBook("guanque.txt", "登鹳雀楼");
        reader.createReadMenu().show();
        reader.menuView.getContentView().findViewById(com.qq.reader.talmero.R.id.ma).performClick();
        idle();
        assertEquals(4, CommonConfig.getAnimMode());

        ReaderPageScrollContentView scroll = reader.pageSwitcher.getScrollView();
        assertNotNull(scroll);
        waitForText(scroll);
        assertTrue(!scroll.bottomBar.isShown()); // the auto-read bar stays off the text while no auto-read runs
        long before = reader.pageSwitcher.getCurReadPosition().getOffset();
        double percent = reader.pageSwitcher.getCurReadPagePercent();
        reader.menuView.getDialog().onBackPressed();
        drag(scroll, 0.8f); // a drag turns the text and leaves the menu closed
        assertTrue(!reader.menuView.isShowing());
        assertTrue(reader.pageSwitcher.getCurReadPosition().getOffset() > before);
        assertTrue(reader.pageSwitcher.getCurReadPagePercent() > percent);

        tap(scroll, scroll.getWidth() / 2f, scroll.getHeight() / 2f);
        assertTrue(reader.menuView.isShowing());
        ReaderPageJobTest.tapText(reader, "目录"); // the contents' 第3章: its heading shows below the header
        idle();
        android.widget.ListView chapters = ((com.qq.reader.module.bookstore.qweb.fragment.ReaderPagerChapterFragment) reader.pageLoader.chapterFragment).listView;
        android.view.View row = StartFlow.find(chapters, "第3章 登鹳雀楼");
        assertTrue(row.isShown() && row.getWidth() > 0);
        chapters.performItemClick(row, chapters.getPositionForView(row), 0);
        for (int i = 0; i < 50 && belowHeader(scroll, "第3章") == null; i++) {
            idle();
        }
        assertTrue("" + belowHeader(scroll, "第3章"), belowHeader(scroll, "第3章") >= 0);
    }

    @Test
    public void leavingScrollModeKeepsTheScrolledPlace() throws Exception {
        ReaderPageActivity reader = openBook("guanque3.txt", "登鹳雀楼", true);
        reader.createReadMenu().show();
        reader.menuView.getContentView().findViewById(com.qq.reader.talmero.R.id.ma).performClick();
        idle();
        ReaderPageScrollContentView scroll = reader.pageSwitcher.getScrollView();
        waitForText(scroll);
        scroll.recyclerView.scrollBy(0, scroll.getHeight() * 3);
        idle();
        long scrolled = reader.pageSwitcher.getCurReadPosition().getOffset();
        reader.menuView.getContentView().findViewById(com.qq.reader.talmero.R.id.la).performClick();
        idle();
        assertEquals(2, CommonConfig.getAnimMode());
        assertEquals(null, reader.pageSwitcher.getScrollView());
        assertEquals(scrolled, reader.pageSwitcher.getCurReadPosition().getOffset());
    }

    @Test
    public void aLongPressInScrollModeSelectsText() throws Exception {
        ReaderPageActivity reader = openBook("guanque2.txt", "登鹳雀楼");
        reader.createReadMenu().show();
        reader.menuView.getContentView().findViewById(com.qq.reader.talmero.R.id.ma).performClick();
        idle();
        ReaderPageScrollContentView scroll = reader.pageSwitcher.getScrollView();
        longPressAndDrag(scroll);

        assertTrue(scroll.selectionManager.isInEditModeFlag());
        String selected = scroll.selectionManager.snapshot.text;
        assertTrue(selected.length() > 1);
        assertTrue("白日依山尽，黄河入海流。欲穷千里目，更上一层楼。白日依山尽，黄河入海流。欲穷千里目，更上一层楼。"
                .contains(selected.replace("\n", "")));
    }

    @Test
    public void anEpubInScrollModeShowsItsChaptersOneAfterTheOther() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "night.epub");
        EpubReaderJobTest.writeEpub(file);
        ReaderPageActivity reader = open(LocalBookMarkFactory.buildLocalMark(file.getName(), file.getPath()));
        for (int i = 0; i < 50 && !reader.pageSwitcher.isReady(); i++) {
            Thread.sleep(100);
            idle();
        }
        reader.createReadMenu().show();
        reader.menuView.getContentView().findViewById(com.qq.reader.talmero.R.id.ma).performClick();
        ReaderPageScrollContentView scroll = reader.pageSwitcher.getScrollView();
        for (int i = 0; i < 50 && !"第一章 第二章".equals(firstLines(scroll)); i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals("第一章 第二章", firstLines(scroll));
    }

    @Test
    public void anOnlineBookSwitchedToScrollModeShowsItsChapter() throws Exception {
        StubServer.start();
        BookmarkHandle.getInstance().resetDatabase(); // the book is on the shelf, unread
        BookmarkHandle.getInstance().addMark(new Mark().setBookId(1001).setType(2).setBookName("山海行记").setOperateTime(System.currentTimeMillis()));
        StartFlow flow = new StartFlow(new File("target/scroll-online"));
        flow.launch();
        assertTrue(flow.click(flow.current.getString(com.qq.reader.baseui.R.string.privacy_protect_dialog_agree)));
        assertTrue(flow.follow(10) instanceof MainActivity);
        try {
            readsOnlineInScrollMode(flow);
        } finally {
            for (int i = 0; i < 3 && !(flow.current instanceof MainActivity); i++) {
                flow.back(); // the screens it opened are left, whatever the checks found: a reader left open runs into the tests after
            }
        }
    }

    private void readsOnlineInScrollMode(StartFlow flow) throws Exception {
        ReaderPageActivity reader = openOnline(flow);
        assertTrue(reader.pageSwitcher.getBookCore().getEngine().getCurrentPoint().getText().startsWith("山海行记 第1章"));

        reader.createReadMenu().show();
        reader.menuView.getContentView().findViewById(com.qq.reader.talmero.R.id.ma).performClick();
        ReaderPageScrollContentView scroll = reader.pageSwitcher.getScrollView();
        for (int i = 0; i < 50 && !firstLines(scroll).startsWith("山海行记 第1章"); i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue(firstLines(scroll), firstLines(scroll).startsWith("山海行记 第1章"));
        reader.menuView.getDialog().onBackPressed();
        ReaderDetailPageView head = (ReaderDetailPageView) ((ScrollContainerPage) scroll.recyclerView.getChildAt(0)).pageView;
        for (int i = 0; i < 50 && StartFlow.find(head, "更多") == null; i++) { // the book's detail comes from the server
            Thread.sleep(100);
            idle();
        }
        flow.screenshot("scroll-online-head");
        assertTrue(!reader.headerView.isShown()); // the book's head page on top: no header strip over it
        for (String words : new String[] {"山海行记", "青岚", "少年出山，一路向海。", "下载", "已在书架", "更多", "上滑开始阅读"}) { // its detail cards, buttons and hint
            android.view.View view = StartFlow.find(head, words);
            assertTrue(words, view != null && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        }
        assertTrue(head.downloadButton.isEnabled() && head.moreButton.isEnabled() && !head.addShelfButton.isEnabled()); // on the shelf already
        for (int i = 0; i < 30 && !(belowHeader(scroll, "山海行记 第1章") != null && belowHeader(scroll, "山海行记 第1章") >= 0); i++) {
            drag(scroll, 0.2f); // drags bring the chapter's text below the header
        }
        flow.screenshot("scroll-online");
        assertTrue(belowHeader(scroll, "山海行记 第1章") >= 0);
        for (int i = 0; i < 20; i++) { // the next chapters load and fail (paid) in the background: the view stays
            Thread.sleep(100);
            idle();
        }
        assertTrue(firstLines(scroll), belowHeader(scroll, "山海行记 第1章") >= 0);
        for (int i = 0; i < 20 && !(belowHeader(scroll, "少年出山，一路向海。（第2章") != null && belowHeader(scroll, "山海行记 第2章") != null); i++) {
            drag(scroll, 0.3f); // drags go on into chapter 2: its heading and text show
        }
        flow.screenshot("scroll-online-chapter2");
        assertTrue(reader.headerView.isShown()); // over the text it shows
        assertTrue(firstLines(scroll), belowHeader(scroll, "山海行记 第2章") >= 0 && belowHeader(scroll, "少年出山，一路向海。（第2章") < scroll.getHeight());
        // dragged on past 第2章, 第3章 (paid) shows its pay page: its state and, to a visitor, 请先登录, whose tap logs in
        ReaderPayPageView pay = null;
        for (int i = 0; i < 30 && ((pay = payPage(scroll)) == null || !pay.actionView.isShown() || onScreen(scroll, pay.actionView) < 0 || onScreen(scroll, pay.actionView) + pay.actionView.getHeight() > scroll.getHeight()); i++) {
            drag(scroll, 0.3f);
            Thread.sleep(100);
        }
        flow.screenshot("scroll-online-pay-page");
        assertTrue(pay != null && onScreen(scroll, pay.actionView) >= 0 && pay.actionView.isShown() && pay.actionView.isEnabled() && pay.actionView.getWidth() > 0 && pay.actionView.getHeight() > 0);
        assertTrue(pay.statusView.getText().toString(), pay.statusView.getText().toString().contains("第3章"));
        assertEquals(reader.getString(com.qq.reader.talmero.R.string.i3), pay.actionView.getText().toString());
        AccountAgent.signIn(AccountEndpoints.HEYTAP_TOKEN); // the device's account, not yet logged in to the app
        pay.actionView.performClick();
        for (int i = 0; i < 30 && !ServiceLocator.getService(LoginService.class).isLogin(); i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue(StubServer.start().requests().toString().contains("login/oppo"));
        // logged in, 第3章 is asked for again: its page is now the buy page (1009)
        for (int i = 0; i < 30 && ((pay = payPage(scroll)) == null || pay.getOnlinePayPage().getCurrentStatus() != 1009); i++) {
            Thread.sleep(100);
            idle();
        }
        flow.screenshot("scroll-online-pay-login");
        assertEquals(1009, pay.getOnlinePayPage().getCurrentStatus());
        // its button: the reader's batch-buy tip, whose 购买 opens the batch screen; bought there, back in the reader 第3章's text shows
        StubServer server = StubServer.start();
        server.data().account.balance = 100;
        press(pay.actionView);
        assertTrue(flow.shows("批量购买优惠"));
        assertTrue(flow.click("购买"));
        press(((ChapterBatDownloadActivity) flow.follow(3)).buyButton);
        for (int i = 0; i < 50 && !ReaderBaseActivity.isDownloadSucess; i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue(server.data().account.balance < 100); // paid for 第3章
        server.data().account.balance = 0; // as the tests after expect the stand-in's account
        flow.back();
        for (int i = 0; i < 50 && belowHeader(scroll, "少年出山，一路向海。（第3章") == null; i++) {
            Thread.sleep(100);
            idle();
        }
        flow.screenshot("scroll-online-bought");
        Float bought = belowHeader(scroll, "少年出山，一路向海。（第3章");
        assertTrue(firstLines(scroll), bought != null && bought >= 0 && bought < scroll.getHeight());
        for (int i = 0; i < 30 && !(belowHeader(scroll, "山海行记 第2章") != null && belowHeader(scroll, "山海行记 第2章") >= 0); i++) {
            drag(scroll, -0.3f); // back to 第2章
        }
        tap(scroll, scroll.getWidth() / 2f, scroll.getHeight() / 2f);
        assertTrue(reader.menuView.isShowing());
        reader.menuView.getDialog().onBackPressed();
        assertTrue(flow.back() instanceof MainActivity && reader.isFinishing());
        assertTrue(BookmarkHandle.getInstance().getMarkByBookId("1001").isRead()); // left, the shelf's book is read, not 未读
        assertEquals(2, BookmarkHandle.getInstance().getMarkByBookId("1001").getCurChapterId()); // left at 第2章, kept
        // reopened, it opens in scroll mode; a middle tap gives the whole menu, whose 平移 goes back to page mode
        ServiceLocator.getService(OpenBookService.class).openBook(new Intent().putExtra("com.qq.reader.mark",
                BookmarkHandle.getInstance().getMarkByBookId("1001")), flow.current);
        reader = (ReaderPageActivity) flow.follow(5);
        reader.onWindowFocusChanged(true);
        scroll = reader.pageSwitcher.getScrollView();
        for (int i = 0; i < 50 && !(firstLines(scroll).startsWith("山海行记 第1章 山海行记 第2章") && belowHeader(scroll, "山海行记 第2章") != null); i++) {
            Thread.sleep(100);
            idle();
        }
        flow.screenshot("reopened-in-scroll");
        Float chapter2 = belowHeader(scroll, "山海行记 第2章"); // the chapter left, fetched again, stays right below the header once 第1章 is loaded in above it
        assertTrue(firstLines(scroll), chapter2 != null && chapter2 >= 0 && chapter2 < scroll.getHeight() / 8f);
        for (int i = 0; i < 20 && !(belowHeader(scroll, "少年出山，一路向海。（第3章") != null && belowHeader(scroll, "少年出山，一路向海。（第3章") < scroll.getHeight() / 2f); i++) {
            drag(scroll, 0.3f); // drags read on into 第3章, bought
        }
        flow.screenshot("reopened-chapter3");
        Float chapter3 = belowHeader(scroll, "少年出山，一路向海。（第3章");
        assertTrue(firstLines(scroll), chapter3 != null && chapter3 >= 0 && chapter3 < scroll.getHeight() / 2f);
        // back up on the head page, its 更多 opens the book's contents; 第4章 picked there opens in the same reader
        for (int i = 0; i < 40 && !(scroll.recyclerView.getChildAt(0) instanceof ScrollContainerPage && ((ScrollContainerPage) scroll.recyclerView.getChildAt(0)).pageView instanceof ReaderDetailPageView && scroll.recyclerView.getChildAt(0).getTop() >= 0); i++) {
            drag(scroll, -0.3f);
        }
        head = (ReaderDetailPageView) ((ScrollContainerPage) scroll.recyclerView.getChildAt(0)).pageView;
        press(head.moreButton);
        NewChapterViewActivity contents = (NewChapterViewActivity) flow.follow(3);
        for (int i = 0; i < 20 && !flow.shows("第4章"); i++) {
            flow.settle(1);
        }
        flow.screenshot("scroll-more-contents");
        assertTrue(flow.shows("第1章") && flow.shows("第2章") && flow.shows("第3章"));
        android.widget.ListView list = contents.findViewById(com.qq.reader.talmero.R.id.online_pager_list);
        int row = list.getPositionForView(StartFlow.find(list, "第4章"));
        View rowView = list.getChildAt(row - list.getFirstVisiblePosition());
        assertTrue(rowView.isShown() && rowView.getWidth() > 0 && rowView.getHeight() > 0);
        list.performItemClick(rowView, row, list.getItemIdAtPosition(row)); // a tap on its row
        assertTrue(contents.isFinishing() && flow.back() == reader); // the contents closed on the pick: its result goes to the reader
        for (int i = 0; i < 50 && belowHeader(scroll, "少年出山，一路向海。（第4章") == null; i++) {
            Thread.sleep(100);
            idle();
        }
        flow.screenshot("scroll-more-chapter4");
        Float chapter4 = belowHeader(scroll, "山海行记 第4章");
        assertTrue(firstLines(scroll), chapter4 != null && chapter4 >= 0 && chapter4 < scroll.getHeight() / 8f);
        // dragged on past 第4章, the book's last: the reader's end page
        for (int i = 0; i < 10 && !reader.endPager.endPageShown; i++) {
            drag(scroll, 0.5f);
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        }
        flow.screenshot("scroll-book-end");
        assertEquals("即将进入阅读尾页", ShadowToast.getTextOfLatestToast());
        assertTrue(reader.endPager.endPageShown);
        View end = reader.endPager.getContentView(); // slid in over the text, the whole screen: the book and 已完结 or 连载中
        assertTrue(end.isShown() && end.getTranslationX() == 0 && end.getWidth() == reader.flipContainer.getWidth() && end.getHeight() == reader.flipContainer.getHeight());
        assertEquals("山海行记\n连载中", ((android.widget.TextView) end).getText().toString());
        swipeRight(reader.flipContainer); // drawn back to the right: the book again
        assertTrue(!end.isShown() && reader.flipContainer.contentView.getTranslationX() == 0 && belowHeader(scroll, "少年出山，一路向海。（第4章") != null);
        // 自动阅读 there reads to the book's end and stops with the end page, as the drag brought it
        tap(scroll, scroll.getWidth() / 2f, scroll.getHeight() / 2f);
        ReaderPageJobTest.tap(reader, com.qq.reader.talmero.R.id.V8);
        assertTrue(reader.pageSwitcher.isAutoReading());
        for (int i = 0; i < 20 && reader.pageSwitcher.isAutoReading(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            Thread.sleep(100);
        }
        flow.screenshot("scroll-auto-read-end");
        assertTrue(!reader.pageSwitcher.isAutoReading() && end.isShown() && end.getTranslationX() == 0);
        swipeRight(reader.flipContainer);
        tap(scroll, scroll.getWidth() / 2f, scroll.getHeight() / 2f);
        flow.screenshot("reopened-in-scroll-menu");
        assertEquals(1, ReaderPageJobTest.shownCount(reader.menuView.getContentView(), "目录"));
        ReaderPageJobTest.tap(reader, com.qq.reader.talmero.R.id.la);
        assertEquals(2, CommonConfig.getAnimMode());
        assertEquals(null, reader.pageSwitcher.getScrollView());
        // page mode: turned on past 第4章's last page, the server is asked for the chapter after it (this
        // book goes on), has none, and the end page slides in over 第4章; drawn back, 第4章; Back leaves
        reader.menuView.getDialog().onBackPressed();
        com.qq.reader.module.readpage.ReaderTextPageView page = reader.pageSwitcher.getTopPage();
        int asked = chapterRequests(server);
        for (int i = 0; i < 20 && !reader.flipContainer.isOpened(); i++) {
            page.handleTap(page.getWidth() - 10, page.getHeight() / 2);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            Thread.sleep(100);
        }
        flow.screenshot("page-book-end");
        assertEquals(asked + 1, chapterRequests(server));
        assertTrue(end.isShown() && end.getTranslationX() == 0);
        assertEquals("山海行记\n连载中", ((android.widget.TextView) end).getText().toString());
        swipeRight(reader.flipContainer);
        flow.screenshot("page-book-end-back");
        assertTrue(!end.isShown() && !page.isPayPage() && reader.pageSwitcher.getBookCore().getEngine().getCurrentPoint().getText().contains("第4章"));
        assertTrue(flow.back() instanceof MainActivity && reader.isFinishing());
    }

    @Test
    public void aFinishedOnlineBookKeepsItsChapterAcrossModesAndStopsAtItsEnd() throws Exception {
        StubServer server = StubServer.start();
        DataSet.Book book = DataSet.book(1092, "溪山小记", "林木", "一条溪，一座山。", 2, true, 2, 8.0, 10, 100); // finished, both chapters free
        server.data().books.add(book);
        StartFlow flow = new StartFlow(new File("target/scroll-finished"));
        flow.launch();
        assertTrue(flow.click(flow.current.getString(com.qq.reader.baseui.R.string.privacy_protect_dialog_agree)));
        assertTrue(flow.follow(10) instanceof MainActivity);
        try {
            ReaderPageActivity reader = openOnline(flow, new Mark().setType(2).setBookId(1092).setBookName("溪山小记").setFinished(true) // as the shelf has it
                    .setCurChapterId(1).setFetchChapterId(1).setTotalChapterCount(2));
            // a right tap to 第2章, then 上下滚动: the scroll view shows 第2章 right below the header, not the book's head page
            com.qq.reader.module.readpage.ReaderTextPageView page = reader.pageSwitcher.getTopPage();
            page.handleTap(page.getWidth() - 10, page.getHeight() / 2);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            assertTrue(reader.pageSwitcher.getBookCore().getEngine().getCurrentPoint().getText().startsWith("溪山小记 第2章"));
            ReaderPageJobTest.middleTap(page);
            ReaderPageJobTest.tap(reader, com.qq.reader.talmero.R.id.ma);
            reader.menuView.getDialog().onBackPressed();
            ReaderPageScrollContentView scroll = reader.pageSwitcher.getScrollView();
            Float chapter2 = null;
            for (int i = 0; i < 50 && (chapter2 = belowHeader(scroll, "溪山小记 第2章")) == null; i++) {
                Thread.sleep(100);
                idle();
            }
            flow.screenshot("scroll-from-chapter2");
            assertTrue(firstLines(scroll), chapter2 != null && chapter2 >= 0 && chapter2 < scroll.getHeight() / 8f);
            // 平移 back: page mode on 第2章; right taps past its last page ask the server for nothing more and
            // slide in the end page (溪山小记 / 已完结); drawn back, 第2章
            tap(scroll, scroll.getWidth() / 2f, scroll.getHeight() / 2f);
            ReaderPageJobTest.tap(reader, com.qq.reader.talmero.R.id.la);
            reader.menuView.getDialog().onBackPressed();
            assertTrue(reader.pageSwitcher.getBookCore().getEngine().getCurrentPoint().getText().startsWith("溪山小记 第2章"));
            int asked = chapterRequests(server);
            for (int i = 0; i < 10 && !reader.flipContainer.isOpened(); i++) {
                page.handleTap(page.getWidth() - 10, page.getHeight() / 2);
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            }
            flow.screenshot("finished-book-end");
            assertEquals(asked, chapterRequests(server));
            View end = reader.endPager.getContentView();
            assertTrue(end.isShown() && end.getTranslationX() == 0);
            assertEquals("溪山小记\n已完结", ((android.widget.TextView) end).getText().toString());
            swipeRight(reader.flipContainer);
            assertTrue(!end.isShown() && reader.pageSwitcher.getBookCore().getEngine().getCurrentPoint().getText().startsWith("溪山小记 第2章"));
        } finally {
            for (int i = 0; i < 3 && !(flow.current instanceof MainActivity); i++) {
                flow.back();
            }
            server.data().books.remove(book);
        }
    }

    /** How many chapter texts the app has asked the server for. */
    static int chapterRequests(StubServer server) {
        int count = 0;
        for (StubServer.Request request : new java.util.ArrayList<>(server.requests())) {
            count += request.path.endsWith("chapter/chapterData") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void aBookOpenedInScrollModeOpensInTheScrollView() throws Exception {
        ReaderPageActivity first = openBook("guanque5.txt", "登鹳雀楼");
        first.createReadMenu().show();
        first.menuView.getContentView().findViewById(com.qq.reader.talmero.R.id.ma).performClick();
        idle();

        ReaderPageScrollContentView scroll = openBook("shanxing5.txt", "山行").pageSwitcher.getScrollView();
        for (int i = 0; i < 50 && !firstLines(scroll).startsWith("第1章 山行"); i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue(firstLines(scroll), firstLines(scroll).startsWith("第1章 山行"));
    }

    /** A chapter load reported with no page list, which the scroll view takes, leaves its pages as they were. */
    @Test
    public void aChapterLoadWithNoPagesLeavesTheScrollViewAsItWas() throws Exception {
        ReaderPageActivity reader = openBook("guanque6.txt", "登鹳雀楼");
        reader.createReadMenu().show();
        reader.menuView.getContentView().findViewById(com.qq.reader.talmero.R.id.ma).performClick();
        idle();
        ReaderPageScrollContentView scroll = reader.pageSwitcher.getScrollView();
        waitForText(scroll);
        String lines = firstLines(scroll);
        scroll.onChapterLoadSuccess(0L, null, null);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(lines, firstLines(scroll));
    }

    @Test
    public void theListenGuideAfterScrollModeIsClosedWithItsFinishButton() throws Exception {
        CommonConfig.setAnimMode(4); // the reader was left in 上下滚动
        app.settings.SettingsStore.setGuideListenBookEnable(1); // the server's listenBookGuideFlag
        extras.ExtraKeys.showListenGuide = true; // a new process: the guide not shown yet
        ReaderPageActivity reader = openBook("guanque7.txt", "登鹳雀楼");
        reader.createReadMenu().show();
        reader.menuView.getContentView().findViewById(com.qq.reader.talmero.R.id.la).performClick(); // 平移
        idle();
        reader.menuView.getDialog().onBackPressed();
        reader.onWindowFocusChanged(true); // back on the page: the guide to 听书, one step
        idle();
        android.app.Dialog guide = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof com.qq.reader.widget.guide.GuideFlowDialog && guide.isShowing());
        View finish = StartFlow.find(guide.getWindow().getDecorView(), reader.getString(com.qq.reader.baseui.R.string.w));
        assertNotNull(finish); // 我知道了, not 下一步
        press(finish);
        assertTrue(!guide.isShowing());
        reader.finish();
    }

    @Test
    @org.robolectric.annotation.Config(instrumentedPackages = "com.tencent.mm.opensdk") // the top bar's share: see ShareTest
    public void anOnlineBookReadsOnByItself() throws Exception {
        StubServer.start();
        StartFlow flow = new StartFlow(new File("target/auto-read-online"));
        flow.launch();
        assertTrue(flow.click(flow.current.getString(com.qq.reader.baseui.R.string.privacy_protect_dialog_agree)));
        assertTrue(flow.follow(10) instanceof MainActivity);
        ReaderPageActivity reader = openOnline(flow);
        try {
            // the menu's top bar lies over the menu, its buttons at a finger's reach, also back from its 下载's page and after its 分享
            com.qq.reader.module.readpage.ReaderTextPageView page = reader.pageSwitcher.getTopPage();
            ReaderPageJobTest.middleTap(page);
            tapAt(flow, reader.getTopDialog().downloadButton);
            assertTrue(flow.follow(3) instanceof ChapterBatDownloadActivity);
            flow.back();
            reader.onWindowFocusChanged(true);
            ReaderPageJobTest.middleTap(page);
            flow.screenshot("menu-after-download");
            StubServer.start().clearRequests();
            tapAt(flow, reader.getTopDialog().closeButton); // 分享: reported to the server
            assertTrue(StubServer.start().requests().toString().contains("share/report"));
            flow.tapAt(page.getWidth() / 2, StartFlow.frame(reader.menuView.getDialog().getWindow().getDecorView()).top / 2); // the page: the menu closes
            ReaderPageJobTest.middleTap(page);
            flow.screenshot("menu-after-share");
            tapAt(flow, reader.getTopDialog().moreButton); // 更多: its list
            assertTrue(reader.listMenuDialog.isShowing() && reader.menuView.isShowing());
            pressBack(); // Back closes the list, the menu stays; a second Back closes the menu and the bar
            assertTrue(!reader.listMenuDialog.isShowing() && reader.menuView.isShowing());
            pressBack();
            assertTrue(!reader.menuView.isShowing() && !reader.getTopDialog().isShowing());
            ReaderPageJobTest.middleTap(page);
            tapAt(flow, reader.getTopDialog().moreButton); // the next 更多 opens the list again
            assertTrue(reader.listMenuDialog.isShowing());
            // the list's 分享 shares as the bar's does; its 书籍详情 opens the book's detail page, its 举报 the feedback page
            Shadows.shadowOf(reader).clearNextStartedActivities(); // the system's share sheet
            StubServer.start().clearRequests();
            tapAt(flow, StartFlow.find(reader.listMenuDialog.getContentView(), "分享"));
            assertTrue(StubServer.start().requests().toString().contains("share/report"));
            Shadows.shadowOf(reader).clearNextStartedActivities();
            pressBack();
            ReaderPageJobTest.middleTap(page);
            tapAt(flow, reader.getTopDialog().moreButton);
            tapAt(flow, StartFlow.find(reader.listMenuDialog.getContentView(), "书籍详情"));
            assertTrue(flow.follow(3) instanceof com.qq.reader.module.bookstore.qnative.activity.NativeBookStoreConfigDetailActivity);
            flow.screenshot("more-list-book-detail");
            assertTrue(flow.shows("山海行记"));
            flow.back();
            ReaderPageJobTest.middleTap(page);
            tapAt(flow, reader.getTopDialog().moreButton);
            tapAt(flow, StartFlow.find(reader.listMenuDialog.getContentView(), "举报"));
            assertTrue(flow.follow(3) instanceof com.qq.reader.SuggestActivity);
            flow.back();
            pressBack();
            // right taps through 第2章 to 第3章's 登录后继续阅读: the menu first opened there is the whole one, whose 目录 goes back to 第1章
            for (int i = 0; i < 20 && reader.pageSwitcher.getBookCore().getReadState().getCurrentStatus() != 1005; i++) {
                page.handleTap(page.getWidth() - 10, page.getHeight() / 2);
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
                Thread.sleep(100);
            }
            ReaderPageJobTest.middleTap(page);
            flow.screenshot("menu-on-login-page");
            assertEquals(1, ReaderPageJobTest.shownCount(reader.menuView.getContentView(), "目录"));
            assertEquals(1, ReaderPageJobTest.shownCount(reader.menuView.getContentView(), "亮度"));
            // its 上下滚动: the scroll view shows 第3章's login page, not the head page, and the text page under it draws no
            // login box; 平移 back, 第3章's login page
            ReaderPageJobTest.tap(reader, com.qq.reader.talmero.R.id.ma);
            reader.menuView.getDialog().onBackPressed();
            ReaderPageScrollContentView scroll = reader.pageSwitcher.getScrollView();
            ReaderPayPageView pay = null;
            for (int i = 0; i < 50 && ((pay = payPage(scroll)) == null || !pay.statusView.getText().toString().contains("第3章")); i++) {
                Thread.sleep(100);
                idle();
            }
            flow.screenshot("scroll-from-login-page");
            assertTrue(firstLines(scroll), pay != null && pay.statusView.getText().toString().contains("第3章") && onScreen(scroll, pay.statusView) >= 0);
            android.graphics.Rect box = reader.pageSwitcher.getBookCore().getReadState().payInfoView.buyButton;
            android.graphics.Bitmap under = android.graphics.Bitmap.createBitmap(page.getWidth(), page.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
            page.draw(new android.graphics.Canvas(under));
            for (int x = 0; x < under.getWidth(); x++) {
                assertEquals(under.getPixel(0, box.centerY()), under.getPixel(x, box.centerY()));
            }
            toLoginPageIn(reader, flow, scroll, 3, "paged-from-login-page");
            // 上下滚动 there again: 第3章 and 第4章 are asked for, drags read on to 第4章's login page, and only past it comes the end page
            int asked = chapterRequests(StubServer.start());
            ReaderPageJobTest.middleTap(page);
            ReaderPageJobTest.tap(reader, com.qq.reader.talmero.R.id.ma);
            reader.menuView.getDialog().onBackPressed();
            scroll = reader.pageSwitcher.getScrollView();
            for (int i = 0; i < 50 && ((pay = payPage(scroll)) == null || !pay.statusView.getText().toString().contains("第3章")); i++) {
                Thread.sleep(100);
                idle();
            }
            boolean chapter4 = false;
            for (int i = 0; i < 10 && !reader.endPager.endPageShown; i++) {
                chapter4 |= (pay = pageAtMiddle(scroll)) != null && pay.statusView.getText().toString().contains("第4章") && pay.actionView.isShown();
                drag(scroll, 0.5f);
                Thread.sleep(100);
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
            }
            flow.screenshot("scroll-login-page-book-end");
            assertTrue(chapter4 && reader.endPager.endPageShown);
            // a visitor's 第3章 and 第4章 are asked for (the login refusal's 1001 state asks again, as timing goes)
            assertTrue(chapterRequests(StubServer.start()) >= asked + 2);
            assertTrue(((android.widget.TextView) reader.endPager.getContentView()).getText().toString().endsWith("连载中"));
            // drawn back, dragged down till 第2章's page, its two lines above the screen, is the one across the middle: 平移 opens 第2章
            swipeRight(reader.flipContainer);
            for (int i = 0; i < 30 && !(scroll.adapter.getPageItem(scroll.recyclerView.getChildAdapterPosition(scroll.recyclerView.findChildViewUnder(scroll.getWidth() / 2f, scroll.getHeight() / 2f))).getChapterId() == 2
                    && belowHeader(scroll, "少年出山，一路向海。（第2章") != null && belowHeader(scroll, "少年出山，一路向海。（第2章") < 0); i++) {
                drag(scroll, i < 2 ? -0.6f : -0.1f);
            }
            flow.screenshot("scroll-no-whole-line");
            assertTrue(scroll.getFirstCompletelyVisibleLine() == null && belowHeader(scroll, "少年出山，一路向海。（第2章") < 0);
            tap(scroll, scroll.getWidth() / 2f, scroll.getHeight() / 2f);
            ReaderPageJobTest.tap(reader, com.qq.reader.talmero.R.id.la);
            reader.menuView.getDialog().onBackPressed();
            for (int i = 0; i < 30 && !(reader.pageSwitcher.isReady() && reader.pageSwitcher.getBookCore().getEngine().getCurrentPoint().getText().startsWith("山海行记 第2章")); i++) {
                Thread.sleep(100);
                idle();
            }
            flow.settle(1);
            flow.screenshot("paged-no-whole-line");
            assertTrue(!reader.pageSwitcher.getTopPage().isPayPage() && reader.pageSwitcher.getBookCore().getEngine().getCurrentPoint().getText().startsWith("山海行记 第2章"));
            ReaderPageJobTest.middleTap(page);
            toChapter1(reader, flow);
            // 上下滚动 on 第1章 (the head page on top), 目录 → 第4章: its login page right below the header is the page read, 平移 opens it
            ReaderPageJobTest.middleTap(page);
            ReaderPageJobTest.tap(reader, com.qq.reader.talmero.R.id.ma);
            reader.menuView.getDialog().onBackPressed();
            scroll = reader.pageSwitcher.getScrollView();
            for (int i = 0; i < 50 && !firstLines(scroll).startsWith("山海行记 第1章"); i++) {
                Thread.sleep(100);
                idle();
            }
            tap(scroll, scroll.getWidth() / 2f, scroll.getHeight() / 2f);
            pick(reader, flow, "第4章");
            for (int i = 0; i < 50 && ((pay = pageAtMiddle(scroll)) == null || !pay.statusView.getText().toString().contains("第4章") || onScreen(scroll, pay.statusView) < scroll.getHeaderMaskHeight()); i++) {
                Thread.sleep(100);
                idle();
            }
            flow.settle(1);
            flow.screenshot("scroll-picked-chapter4");
            assertTrue(pay != null && pay.statusView.getText().toString().contains("第4章") && onScreen(scroll, pay.statusView) >= scroll.getHeaderMaskHeight());
            toLoginPageIn(reader, flow, scroll, 4, "paged-from-picked-chapter4");
            ReaderPageJobTest.middleTap(page);
            toChapter1(reader, flow);
            // page mode: the menu's 自动阅读 on 第1章's text starts auto-read, which turns on into 第2章 and stops at 第3章's pay page
            ReaderPageJobTest.middleTap(reader.pageSwitcher.getTopPage());
            ReaderPageJobTest.tap(reader, com.qq.reader.talmero.R.id.V8);
            assertTrue(reader.pageSwitcher.isAutoReading());
            boolean chapter2 = false;
            for (int i = 0; i < 40 && reader.pageSwitcher.isAutoReading(); i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
                Thread.sleep(100);
                chapter2 |= !reader.pageSwitcher.getTopPage().isPayPage() && reader.pageSwitcher.getBookCore().getEngine().getCurrentPoint().getText().startsWith("山海行记 第2章");
            }
            flow.screenshot("auto-read-page-stopped");
            assertTrue(chapter2 && !reader.pageSwitcher.isAutoReading() && reader.pageSwitcher.getTopPage().isPayPage());
            // scroll mode from the contents' 第1章: on its text 自动阅读 starts auto-read, which stops with 第3章's pay page below the header
            ReaderPageJobTest.middleTap(reader.pageSwitcher.getTopPage());
            toChapter1(reader, flow);
            ReaderPageJobTest.middleTap(reader.pageSwitcher.getTopPage());
            ReaderPageJobTest.tap(reader, com.qq.reader.talmero.R.id.ma);
            reader.menuView.getDialog().onBackPressed();
            scroll = reader.pageSwitcher.getScrollView();
            for (int i = 0; i < 30 && !(belowHeader(scroll, "山海行记 第1章") != null && belowHeader(scroll, "山海行记 第1章") >= 0 && belowHeader(scroll, "山海行记 第1章") < scroll.getHeight() / 4f); i++) {
                drag(scroll, 0.2f); // till its text, not the head page, lies across the middle
                Thread.sleep(100);
            }
            tap(scroll, scroll.getWidth() / 2f, scroll.getHeight() / 2f);
            ReaderPageJobTest.tap(reader, com.qq.reader.talmero.R.id.V8);
            assertTrue(reader.pageSwitcher.isAutoReading());
            pay = null;
            boolean read2 = false;
            for (int i = 0; i < 40 && reader.pageSwitcher.isAutoReading(); i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
                Thread.sleep(100);
                pay = payPage(scroll);
                read2 |= belowHeader(scroll, "山海行记 第2章") != null;
            }
            flow.screenshot("auto-read-scroll-stopped");
            assertTrue(read2 && !reader.pageSwitcher.isAutoReading());
            assertTrue(pay.statusView.getText().toString().contains("第3章") && onScreen(scroll, pay.statusView) >= scroll.getHeaderMaskHeight());
            assertTrue(onScreen(scroll, pay.actionView) + pay.actionView.getHeight() < scroll.getHeight());
            // logged in from it, the chapter's buy page (1009) says it is a paid chapter, and its button, 批量购买章节, opens the batch-buy tip
            AccountAgent.signIn(AccountEndpoints.HEYTAP_TOKEN);
            press(pay.actionView);
            for (int i = 0; i < 50 && ((pay = payPage(scroll)) == null || pay.getOnlinePayPage().getCurrentStatus() != 1009); i++) {
                Thread.sleep(100);
                idle();
            }
            flow.screenshot("auto-read-buy-page");
            assertEquals("第3章\n本章为付费章节", pay.statusView.getText().toString());
            assertEquals("批量购买章节", pay.actionView.getText().toString());
            press(pay.actionView);
            assertTrue(flow.shows("批量购买优惠"));
        } finally {
            flow.back(); // leaves the reader: one left open, its read time past the 5-minute task, reports that task on each page notice in the tests after
        }
    }

    /** In scroll mode, the menu's 平移: page mode shows the login page (1005) of chapter. */
    static void toLoginPageIn(ReaderPageActivity reader, StartFlow flow, ReaderPageScrollContentView scroll, int chapter, String shot) throws InterruptedException {
        tap(scroll, scroll.getWidth() / 2f, scroll.getHeight() / 2f);
        ReaderPageJobTest.tap(reader, com.qq.reader.talmero.R.id.la);
        reader.menuView.getDialog().onBackPressed();
        for (int i = 0; i < 30 && !(reader.pageSwitcher.getBookCore().getReadState().getCurrentStatus() == 1005 && reader.pageController.getMark().getCurChapterId() == chapter); i++) {
            Thread.sleep(100);
            idle();
        }
        flow.screenshot(shot);
        assertTrue(reader.pageSwitcher.getTopPage().isPayPage() && reader.pageSwitcher.getBookCore().getReadState().getCurrentStatus() == 1005);
        assertEquals(chapter, reader.pageController.getMark().getCurChapterId());
    }

    /** In the open menu, 目录 and there 第1章: the reader shows its text. */
    static void toChapter1(ReaderPageActivity reader, StartFlow flow) throws InterruptedException {
        pick(reader, flow, "第1章");
        for (int i = 0; i < 30 && reader.pageSwitcher.getTopPage().isPayPage(); i++) {
            Thread.sleep(100);
            idle();
        }
        flow.settle(1);
        flow.screenshot("contents-chapter1"); // a frame drawn: the contents settle, closed
    }

    /** In the open menu, 目录 and there the row of chapter. */
    static void pick(ReaderPageActivity reader, StartFlow flow, String chapter) {
        ReaderPageJobTest.tapText(reader, "目录");
        flow.settle(1);
        flow.screenshot("contents"); // a frame drawn: the contents settle, open
        android.widget.ListView chapters = ((com.qq.reader.module.bookstore.qweb.fragment.ReaderPagerChapterFragment) reader.pageLoader.chapterFragment).listView;
        View row = StartFlow.find(chapters, chapter);
        assertTrue(row.isShown() && row.getWidth() > 0);
        chapters.performItemClick(row, chapters.getPositionForView(row), 0);
    }

    /** Opens the server's book 1001 at 第1章 with a shelf mark, which knows its chapter count, and waits for its text. */
    static ReaderPageActivity openOnline(StartFlow flow) throws Exception {
        return openOnline(flow, new Mark().setType(2).setBookId(1001).setCurChapterId(1).setFetchChapterId(1).setTotalChapterCount(4));
    }

    static ReaderPageActivity openOnline(StartFlow flow, Mark mark) throws Exception {
        ServiceLocator.getService(OpenBookService.class).openBook(new Intent().putExtra("com.qq.reader.mark", mark), flow.current);
        ReaderPageActivity reader = (ReaderPageActivity) flow.follow(5);
        reader.onWindowFocusChanged(true);
        for (int i = 0; i < 50 && !reader.pageSwitcher.isReady(); i++) {
            Thread.sleep(100);
            idle();
        }
        return reader;
    }

    /** How far below the header the shown line that starts with text lies on screen (negative: under it). */
    static Float belowHeader(ReaderPageScrollContentView scroll, String text) {
        for (int i = 0; i < scroll.recyclerView.getChildCount(); i++) {
            android.view.View child = scroll.recyclerView.getChildAt(i);
            Object page = scroll.adapter.getPageItem(scroll.recyclerView.getChildAdapterPosition(child)).getPageData();
            for (int l = 0; page instanceof ElementList && l < ((ElementList) page).getLineCount(); l++) {
                if (((ElementList) page).getLine(l).getResource().getText().startsWith(text)) {
                    return child.getTop() + ((ElementList) page).getLine(l).getResource().getTop() - scroll.getHeaderMaskHeight();
                }
            }
        }
        return null;
    }

    /** The first line of each text page the scroll view holds, in order. */
    static String firstLines(ReaderPageScrollContentView scroll) {
        StringBuilder lines = new StringBuilder();
        for (int i = 0; i < scroll.adapter.getItemCount(); i++) {
            Object page = scroll.adapter.getPageItem(i).getPageData();
            if (page instanceof ElementList && ((ElementList) page).getLineCount() > 0) {
                lines.append(lines.length() > 0 ? " " : "").append(((ElementList) page).getLine(0).getResource().getText());
            }
        }
        return lines.toString();
    }

    static ReaderPageActivity openBook(String fileName, String title) throws Exception {
        return openBook(fileName, title, false);
    }

    /** Opens a local text book as the app does; onShelf keeps its mark first (an imported book). */
    static ReaderPageActivity openBook(String fileName, String title, boolean onShelf) throws Exception {
        StringBuilder text = new StringBuilder();
        for (int c = 1; c <= 4; c++) {
            text.append("第").append(c).append("章 ").append(title).append('\n');
            for (int i = 0; i < 30; i++) {
                text.append("白日依山尽，黄河入海流。欲穷千里目，更上一层楼。\n");
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.toString().getBytes(StandardCharsets.UTF_8));
        }
        Mark mark = MarkFactory.createFileMark(title, file.getPath(), file.length());
        mark.setEncoding(4);
        if (onShelf) {
            ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().saveMark(mark, true);
        }
        return open(mark);
    }

    /** Opens the book of the mark in the reader page the way the app opens books. */
    static ReaderPageActivity open(Mark mark) throws Exception {
        ServiceLocator.getService(OpenBookService.class)
                .openBook(new Intent().putExtra("com.qq.reader.mark", mark), RuntimeEnvironment.getApplication());
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        ReaderPageActivity reader = Robolectric.buildActivity(ReaderPageActivity.class, started).setup().get();
        reader.onWindowFocusChanged(true);
        idle();
        return reader;
    }

    /** The pay page the scroll view shows, if any. */
    static ReaderPayPageView payPage(ReaderPageScrollContentView scroll) {
        for (int i = 0; i < scroll.recyclerView.getChildCount(); i++) {
            View item = scroll.recyclerView.getChildAt(i);
            if (item instanceof ScrollContainerPage && ((ScrollContainerPage) item).getPageView() instanceof ReaderPayPageView) {
                return (ReaderPayPageView) ((ScrollContainerPage) item).getPageView();
            }
        }
        return null;
    }

    /** The pay page the scroll view shows across its middle, if any. */
    static ReaderPayPageView pageAtMiddle(ReaderPageScrollContentView scroll) {
        View item = scroll.recyclerView.findChildViewUnder(scroll.getWidth() / 2f, scroll.getHeight() / 2f);
        return item instanceof ScrollContainerPage && ((ScrollContainerPage) item).getPageView() instanceof ReaderPayPageView ? (ReaderPayPageView) ((ScrollContainerPage) item).getPageView() : null;
    }

    /** Taps view as a user can: it shows, is enabled and has a size. */
    static void press(View view) throws InterruptedException {
        assertTrue(view.isShown() && view.isEnabled() && view.getWidth() > 0 && view.getHeight() > 0);
        view.performClick();
        idle();
    }

    /** The top of view within the scroll view's screen. */
    static int onScreen(ReaderPageScrollContentView scroll, View view) {
        int[] at = new int[2], top = new int[2];
        view.getLocationInWindow(at);
        scroll.getLocationInWindow(top);
        return at[1] - top[1];
    }

    /**
     * Once the scroll view shows its text (waitForText), a long press a quarter across its middle,
     * then a drag 40 px right and 60 px down, and the finger lifted.
     */
    static void longPressAndDrag(ReaderPageScrollContentView scroll) throws InterruptedException {
        waitForText(scroll);
        float x = scroll.getWidth() / 4f, y = scroll.getHeight() / 2f;
        long downTime = SystemClock.uptimeMillis();
        scroll.recyclerView.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        long now = SystemClock.uptimeMillis();
        scroll.recyclerView.dispatchTouchEvent(MotionEvent.obtain(downTime, now, MotionEvent.ACTION_MOVE, x + 40, y + 60, 0));
        scroll.recyclerView.dispatchTouchEvent(MotionEvent.obtain(downTime, now + 50, MotionEvent.ACTION_UP, x + 40, y + 60, 0));
        idle();
    }

    /** Waits, 5 s at most, till the scroll view shows its text where longPressAndDrag presses. */
    static void waitForText(ReaderPageScrollContentView scroll) throws InterruptedException {
        for (int i = 0; i < 50 && !showsText(scroll); i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue(firstLines(scroll), showsText(scroll));
    }

    /** Whether a page of text lies a quarter across the scroll view's middle. */
    static boolean showsText(ReaderPageScrollContentView scroll) {
        Object page = scroll.findPageAt(scroll.getWidth() / 4f, scroll.getHeight() / 2f)[0];
        return page instanceof ReadPageInfo && ((ReadPageInfo<?>) page).getPages().size() > 0;
    }

    /** A finger drawn up the text from near the bottom, share of its height, held, and lifted. */
    static void drag(ReaderPageScrollContentView scroll, float share) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        float x = scroll.getWidth() / 2f, end = scroll.getHeight() * (0.9f - share);
        scroll.recyclerView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, scroll.getHeight() * 0.9f, 0));
        for (int i = 1; i <= 10; i++) {
            scroll.recyclerView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, scroll.getHeight() * (0.9f - i * share / 10), 0));
        }
        scroll.recyclerView.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, x, end, 0)); // held: no fling
        scroll.recyclerView.dispatchTouchEvent(MotionEvent.obtain(t, t + 410, MotionEvent.ACTION_UP, x, end, 0));
        idle();
    }

    /** A finger drawn from the left fifth of view to its right edge, and lifted. */
    static void swipeRight(View view) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() / 5f, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, view.getWidth() * (0.2f + i * 0.08f), y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, view.getWidth(), y, 0));
        idle();
    }

    static void tap(ReaderPageScrollContentView scroll, float x, float y) {
        long t = SystemClock.uptimeMillis();
        scroll.recyclerView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        scroll.recyclerView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100));
    }

    /** A finger's tap on view, which it reaches (no window over it there). */
    static void tapAt(StartFlow flow, View view) {
        assertTrue(StartFlow.reaches(view));
        android.graphics.Point at = StartFlow.placeOf(view);
        flow.tapAt(at.x, at.y);
    }

    /** Back, as a device sends it: to the top shown window of the app that takes focus. */
    static void pressBack() {
        List<View> windows = StartFlow.windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View window = windows.get(i);
            if (window.getVisibility() == View.VISIBLE
                    && (((WindowManager.LayoutParams) window.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                long t = SystemClock.uptimeMillis();
                window.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
                window.dispatchKeyEvent(new KeyEvent(t, t + 50, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
    }

    /** Runs what is posted to the main thread, also what the book's loading threads post meanwhile. */
    static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
