package com.qq.reader.bookhandle.module.bookchapter.online;

import static com.qq.reader.bookhandle.module.bookchapter.online.OnlineBookTestSupport.agreedApp;
import static com.qq.reader.bookhandle.module.bookchapter.online.OnlineBookTestSupport.chapterFile;
import static com.qq.reader.bookhandle.module.bookchapter.online.OnlineBookTestSupport.loadChapterList;
import static com.qq.reader.bookhandle.module.bookchapter.online.OnlineBookTestSupport.onlineBook;
import static com.qq.reader.bookhandle.module.bookchapter.online.OnlineBookTestSupport.startedApp;
import static com.qq.reader.bookhandle.module.bookchapter.online.OnlineBookTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.heytap.usercenter.accountsdk.AccountAgent;
import com.qq.reader.bookhandle.buy.chapter.ChapterPayResult;
import com.qq.reader.common.login.AccountFlows;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.StartFlow;
import com.qq.reader.activity.ChapterBatDownloadActivity;
import com.qq.reader.activity.NewChapterViewActivity;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.OpenBookService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.bookhandle.db.handle.BookmarkHandle;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.module.bookstore.qweb.fragment.ReaderPagerChapterFragment;
import com.qq.reader.module.bookshelf.BookDetailFirstChapterForIdHelper;
import com.qq.reader.module.bookstore.BookstoreJobsTest;
import com.qq.reader.module.readpage.ReaderTextPageView;
import com.qq.reader.module.scroll.ReaderPageScrollContentView;
import com.qq.reader.module.scroll.page.ScrollContainerPage;
import com.qq.reader.module.scroll.page.pay.ReaderPayPageView;
import com.qq.reader.talmero.moudle.readpage.TabViewBookInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import batchbuy.BatchDownloadHelper;
import batchbuy.ChapterBuyCallback;
import chaptermessage.ChapterMessage;
import server.AccountEndpoints;
import server.StubServer;

/**
 * Online books from the app's start (consent, main screen) against stubs/server, whose books have
 * two free chapters and then chapters of 10 coins, for an account without coins.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi", instrumentedPackages = "com.tencent.mm.opensdk") // the reader's share: see ShareTest
public class OnlineBooksJobsTest {

    @BeforeClass
    public static void startServer() throws IOException {
        StubServer.start();
    }

    /** The contents screen of an online book lists its chapters and their prices. */
    @Test
    public void contentsScreenListsTheBooksChapters() throws Exception {
        Mark mark = onlineBook(1002);
        Bundle extras = new Bundle();
        extras.putSerializable("resultBook", new TabViewBookInfo(1, 1002, "", "城南旧事新编", "UTF-8", 0, false));
        extras.putParcelable("resultOnlinetag", mark);
        StartFlow flow = startedApp();
        flow.start(new Intent(RuntimeEnvironment.getApplication(), NewChapterViewActivity.class).putExtras(extras));
        for (int i = 0; i < 20 && !flow.shows("第3章"); i++) {
            flow.settle(1);
        }
        flow.screenshot("contents");
        assertTrue(flow.shows("第1章"));
        assertTrue(flow.shows("第3章"));
        ChapterBatchBuyInfo book = loadChapterList(mark);
        assertEquals(10f, book.getChapterList().get(2).getPrice(), 0f);
        assertTrue(book.getChapterList().get(0).getBooleanIsFree());
    }

    /** A book's first-chapter preview (the recommendations' chapter mode) gets the chapter's text. */
    @Test
    public void firstChapterPreviewShowsTheChaptersText() throws Exception {
        loadChapterList(onlineBook(1001));
        OnlineBookTestSupport.RecordingHandler handler = new OnlineBookTestSupport.RecordingHandler();
        new BookDetailFirstChapterForIdHelper(1001, startedApp().current, handler).obtainFirstChapter();
        waitFor(() -> handler.got.get(200119) != null);
        ChapterMessage preview = (ChapterMessage) handler.got.get(200119).obj;
        assertEquals("1001", preview.getBookId());
        assertEquals("山海行记 第1章", preview.getChapterTitle());
        assertEquals("少年出山，一路向海。（第1章正文）", preview.getChapterContent());
    }

    /** A batch download gets the free chapters; buying the paid one is refused (logged in, no coins). */
    @Test
    public void batchDownloadGetsFreeChaptersAndCannotBuyWithoutCoins() throws Exception {
        Mark mark = onlineBook(1003);
        AccountAgent.signIn(AccountEndpoints.HEYTAP_TOKEN);
        AccountFlows.startLogin(startedApp());
        startedApp().click("同意"); // the login notice
        startedApp().settle(3);
        loadChapterList(mark);
        final Callback callback = new Callback();
        BatchDownloadHelper helper = new BatchDownloadHelper(mark, agreedApp());
        helper.attach(callback);
        helper.setChapterIds(Arrays.asList(1, 2, 3));
        helper.download();
        waitFor(() -> callback.downloadFailed);
        assertTrue(chapterFile(mark, 1).exists());
        assertTrue(chapterFile(mark, 2).exists());

        helper.buyChapters(Arrays.asList(3), 10, false, false, 0, null);
        waitFor(() -> callback.buyResult.get() != null);
        assertEquals(-5, callback.buyResult.get().getCode());
        assertTrue(callback.chargeRequested);
        assertFalse(chapterFile(mark, 3).exists());
    }

    /**
     * On the batch screen: a chapter group opens onto its rows; the free chapters
     * download without a buy; a paid one bought while logged out is refused by the server and the
     * login prompt shows; logged in without coins the screen shows the balance short; with coins
     * the buy from the discount tip unlocks it. Offline, the reader turns from 第1章 into 第2章 on the
     * device, and the failed fetch of the chapters after it leaves its text shown.
     */
    @Test
    public void batchScreenDownloadsFreeChaptersAndBuysPaidOnesLoggedInWithCoins() throws Exception {
        Mark mark = onlineBook(1003);
        StartFlow flow = startedApp();
        StubServer server = StubServer.start();
        server.data().account.balance = 100;
        ChapterBatDownloadActivity screen = openBatchScreen(flow, mark);
        assertTrue(flow.click("第1-5章"));
        tap(screen.findViewById(com.qq.reader.bookhandle.R.id.group_checkbox)); // none selected
        tapRow(flow, "第1章");
        tapRow(flow, "第2章");
        tap(screen.buyButton);
        waitFor(() -> chapterFile(mark, 2).exists());
        assertTrue(chapterFile(mark, 1).exists());

        tapRow(flow, "第5章");
        tap(screen.buyButton);
        flow.settle(3);
        flow.screenshot("batch-logged-out");
        assertTrue(flow.shows("请先登录"));
        assertTrue(flow.click("确定"));
        assertFalse(chapterFile(mark, 5).exists());

        server.data().account.balance = 0;
        AccountAgent.signIn(AccountEndpoints.HEYTAP_TOKEN);
        AccountFlows.startLogin(flow);
        flow.click("同意"); // the login notice
        flow.settle(3);
        screen = openBatchScreen(flow, mark);
        assertTrue(flow.click("第1-5章"));
        flow.screenshot("batch-no-coins");
        assertTrue(screen.balanceText.getText().toString().startsWith("余额不足"));

        server.data().account.balance = 100;
        screen = openBatchScreen(flow, mark);
        assertTrue(flow.click("第1-5章"));
        tap(screen.findViewById(com.qq.reader.bookhandle.R.id.group_checkbox));
        tapRow(flow, "第5章");
        flow.screenshot("batch-enough-coins");
        assertTrue(screen.balanceText.getText().toString().startsWith("余额充足"));
        tap(screen.buyButton);
        waitFor(() -> chapterFile(mark, 5).exists());
        flow.screenshot("batch-bought");
        assertEquals(90, server.data().account.balance);

        BaseApplication.Companion.getInstance().setAllowNet(false); // no network
        ServiceLocator.getService(OpenBookService.class).openBook(new Intent().putExtra("com.qq.reader.mark", onlineBook(1003)), flow.current);
        ReaderPageActivity reader = (ReaderPageActivity) flow.follow(5);
        try {
            reader.onWindowFocusChanged(true);
            flow.settle(3);
            reader.pageSwitcher.getTopPage().handleTap(reader.pageSwitcher.getWidth() - 10, 100);
            flow.settle(3); // the fetch of 第3章 on fails
            flow.screenshot("reader-offline-chapter");
            assertTrue(BookstoreJobsTest.text(reader).startsWith("长河落日 第2章"));
            assertFalse(reader.pageSwitcher.getTopPage().isPayPage());
        } finally {
            BaseApplication.Companion.getInstance().setAllowNet(true);
            flow.back();
        }

        tap(screen.findViewById(com.qq.reader.bookhandle.R.id.o0)); // the discount tip
        assertTrue(flow.shows("批量购买优惠"));
        server.data().account.balance = 0;
    }

    /**
     * On a book of the shelf: 山海行记, put there unread, opened by a visitor with the device's
     * account and read into 第2章; the menu's 目录 → 第3章 shows its login page. Left there, the
     * shelf names 第3章 (not 第1章, where Home left it); reopened on it, a left tap shows 第2章 and
     * Back leaves the shelf naming 第2章; reopened, a right tap shows 第3章's login page again, its
     * 登录 logs in and brings its buy page. Left there, the shelf names 第3章; reopened from the
     * shelf on that page, a left tap shows 第2章, and Back leaves the shelf naming 第2章. In scroll
     * mode, opened on 第4章's buy page, the contents' 第3章 left there: the shelf names 第3章, and
     * the book reopens on it.
     */
    @Test
    public void aShelfBooksChapterFromTheContentsLogsInToItsBuyPage() throws Exception {
        BookmarkHandle.getInstance().resetDatabase();
        BookmarkHandle.getInstance().addMark(new Mark().setBookId(1001).setType(2).setBookName("山海行记").setOperateTime(System.currentTimeMillis()));
        AccountAgent.signIn(AccountEndpoints.HEYTAP_TOKEN); // the device's account, not yet logged in to the app
        StartFlow flow = startedApp();
        android.app.Activity main = flow.current;
        try {
            tapOnScreen(flow, "书架");
            ReaderPageActivity reader = openFromShelf(flow);
            flow.homeAndReturn(); // leaving saves 第1章
            reader.pageSwitcher.getTopPage().handleTap(reader.pageSwitcher.getWidth() - 10, 100);
            flow.settle(2);
            middleTap(flow, reader.pageSwitcher.getTopPage());
            tap(StartFlow.find(reader.menuView.getContentView(), "目录"));
            flow.settle(1);
            ListView chapters = ((ReaderPagerChapterFragment) reader.pageLoader.chapterFragment).listView;
            View row = StartFlow.find(chapters, "第3章");
            assertTrue(row.isShown() && row.getWidth() > 0);
            chapters.performItemClick(row, chapters.getPositionForView(row), 0);
            BookstoreJobsTest.waitForStatus(flow, reader, 1005);
            assertTrue(flow.back() == main); // left on the visitor's login page: the shelf names 第3章
            assertTrue(flow.shows("读到：第3章"));
            reader = openFromShelf(flow);
            BookstoreJobsTest.waitForStatus(flow, reader, 1005); // reopened on the login page
            reader.pageSwitcher.getTopPage().handleTap(10, 100); // 第2章's text, from the device
            flow.settle(2);
            assertTrue(flow.back() == main);
            flow.screenshot("shelf-left-at-chapter-2-from-login-page");
            assertTrue(flow.shows("读到：第2章"));
            reader = openFromShelf(flow);
            reader.pageSwitcher.getTopPage().handleTap(reader.pageSwitcher.getWidth() - 10, 100);
            BookstoreJobsTest.waitForStatus(flow, reader, 1005); // 第3章's login page again
            StubServer.start().clearRequests();
            tapPageButton(reader);
            BookstoreJobsTest.waitForStatus(flow, reader, 1009);
            flow.screenshot("shelf-book-buy-page");
            assertTrue(StubServer.start().requests().toString().contains("login/oppo"));
            assertTrue(StubServer.start().requests().toString().contains("chapter/chapterData"));

            assertTrue(flow.back() == main);
            flow.screenshot("shelf-left-at-chapter-3");
            assertTrue(flow.shows("读到：第3章"));
            reader = openFromShelf(flow);
            BookstoreJobsTest.waitForStatus(flow, reader, 1009); // reopened on the buy page
            reader.pageSwitcher.getTopPage().handleTap(10, 100);
            flow.settle(2);
            assertTrue(BookstoreJobsTest.text(reader).startsWith("山海行记 第2章"));
            assertTrue(flow.back() == main);
            flow.screenshot("shelf-left-at-chapter-2");
            assertTrue(flow.shows("读到：第2章"));

            // scroll mode: 目录 → 第4章's buy page, 上下滚动 opens the scroll view on it, 目录 → 第3章's
            // buy item, Back: the shelf names 第3章; reopened, the scroll view shows it, 平移 its buy page
            reader = openFromShelf(flow);
            middleTap(flow, reader.pageSwitcher.getTopPage());
            tap(StartFlow.find(reader.menuView.getContentView(), "目录"));
            flow.settle(1);
            chapters = ((ReaderPagerChapterFragment) reader.pageLoader.chapterFragment).listView;
            row = StartFlow.find(chapters, "第4章");
            assertTrue(row.isShown() && row.getWidth() > 0);
            chapters.performItemClick(row, chapters.getPositionForView(row), 0);
            BookstoreJobsTest.waitForStatus(flow, reader, 1009);
            middleTap(flow, reader.pageSwitcher.getTopPage());
            tap(StartFlow.find(reader.menuView.getContentView(), "上下滚动"));
            reader.menuView.getDialog().onBackPressed();
            ReaderPageScrollContentView scroll = reader.pageSwitcher.getScrollView();
            flow.settle(2);
            assertEquals("第4章\n本章为付费章节", scrollStatePage(scroll));
            middleTap(flow, scroll.recyclerView);
            tap(StartFlow.find(reader.menuView.getContentView(), "目录"));
            flow.settle(1);
            flow.screenshot("shelf-book-scroll-contents"); // a frame drawn: the contents settle, open
            chapters = ((ReaderPagerChapterFragment) reader.pageLoader.chapterFragment).listView;
            row = StartFlow.find(chapters, "第3章");
            assertTrue(row.isShown() && row.getWidth() > 0);
            chapters.performItemClick(row, chapters.getPositionForView(row), 0);
            flow.settle(2);
            flow.screenshot("shelf-book-scroll-chapter-3");
            assertEquals("第3章\n本章为付费章节", scrollStatePage(scroll));
            assertTrue(flow.back() == main);
            flow.screenshot("shelf-left-in-scroll-mode");
            assertTrue(flow.shows("读到：第3章"));
            reader = openFromShelf(flow);
            assertEquals("第3章\n本章为付费章节", scrollStatePage(reader.pageSwitcher.getScrollView()));
            middleTap(flow, reader.pageSwitcher.getScrollView().recyclerView);
            tap(StartFlow.find(reader.menuView.getContentView(), "平移"));
            reader.menuView.getDialog().onBackPressed();
            BookstoreJobsTest.waitForStatus(flow, reader, 1009);
            assertEquals(3, reader.pageController.getMark().getCurChapterId());
        } finally {
            while (flow.current != main) {
                flow.back();
            }
        }
    }

    /** The state (login, buy ...) of the chapter whose page lies across the scroll view's middle. */
    private static String scrollStatePage(ReaderPageScrollContentView scroll) {
        View item = scroll.recyclerView.findChildViewUnder(scroll.getWidth() / 2f, scroll.getHeight() / 2f);
        View page = item instanceof ScrollContainerPage ? ((ScrollContainerPage) item).getPageView() : null;
        return page instanceof ReaderPayPageView ? ((ReaderPayPageView) page).statusView.getText().toString() : null;
    }

    /** Taps the shelf's 山海行记 and returns the reader it opens. */
    private static ReaderPageActivity openFromShelf(StartFlow flow) {
        tapOnScreen(flow, "山海行记");
        ReaderPageActivity reader = (ReaderPageActivity) flow.follow(10);
        reader.onWindowFocusChanged(true);
        flow.settle(3);
        return reader;
    }

    /** A paid chapter in the reader: the top menu's 下载 opens the batch screen; logged out, the paid chapter's 登录 logs in and the chapter comes back as its buy page, whose buy button opens the batch-buy tip, whose 购买 takes the chapter to the batch screen: refused without coins, bought with them, and back in the reader the chapter reads. */
    @Test
    public void readersPayLayerBuyOpensTheBatchBuyTip() throws Exception {
        StartFlow flow = startedApp();
        AccountAgent.signIn(AccountEndpoints.HEYTAP_TOKEN); // the device's account, not yet logged in to the app
        ReaderPageActivity reader = readToChapter3(flow);
        flow.screenshot("reader-login-page");
        assertEquals(1005, reader.pageSwitcher.getBookCore().getReadState().getCurrentStatus());
        StubServer.start().clearRequests();
        tapPageButton(reader);
        for (int i = 0; i < 20 && reader.pageSwitcher.getBookCore().getReadState().getCurrentStatus() != 1009; i++) {
            flow.settle(1); // logged in, the reader asks for the chapter again
        }
        assertTrue(ServiceLocator.getService(LoginService.class).isLogin());
        assertTrue(StubServer.start().requests().toString().contains("login/oppo"));
        flow.screenshot("reader-pay-page");
        assertTrue(((ReaderTextPageView) reader.pageSwitcher.getTopPage()).isPayPage());
        assertEquals(1009, reader.pageSwitcher.getBookCore().getReadState().getCurrentStatus()); // the chapter's buy page
        StubServer server = StubServer.start();
        server.data().account.balance = 0;
        ChapterBatDownloadActivity screen = buyFromTip(flow, reader);
        flow.screenshot("reader-tip-buy-no-coins");
        assertTrue(screen.balanceText.getText().toString().startsWith("余额不足"));
        flow.back();
        server.data().account.balance = 100;
        tap(buyFromTip(flow, reader).buyButton);
        waitFor(() -> ReaderBaseActivity.isDownloadSucess); // the batch screen was told the download went through
        flow.screenshot("reader-tip-bought");
        assertEquals(90, server.data().account.balance);
        server.data().account.balance = 0;
        flow.back(); // the reader shows the bought chapter's text
        flow.settle(3);
        flow.screenshot("reader-bought-chapter");
        assertFalse(((ReaderTextPageView) reader.pageSwitcher.getTopPage()).isPayPage());
        // 第3章 is this finished book's last: right taps past it ask the server once for the chapter after it,
        // which answers that the book is finished (-3), and its end page slides in: 已完结
        server.clearRequests();
        for (int i = 0; i < 20 && !reader.flipContainer.isOpened(); i++) {
            reader.pageSwitcher.getTopPage().handleTap(reader.pageSwitcher.getWidth() - 10, 100);
            flow.settle(1);
        }
        flow.screenshot("reader-book-end");
        assertEquals(1, server.requests().stream().filter(r -> r.toString().contains("chapter/chapterData")).count());
        View end = reader.endPager.getContentView();
        assertTrue(end.isShown() && end.getTranslationX() == 0);
        assertTrue(((android.widget.TextView) end).getText().toString().endsWith("已完结"));
    }

    /**
     * An online chapter that failed to load shows its retry page, whose 重试, with the network
     * back, asks for the chapter again (a visitor's login page); offline, a left tap turns back to
     * a chapter that fails too, and leaving the app with Home there asks for it again once the
     * network is back; Back leaves the reader for the main screen.
     */
    @Test
    public void backLeavesAChapterThatFailedToLoad() throws Exception {
        StartFlow flow = startedApp();
        android.app.Activity main = flow.current;
        StubServer server = StubServer.start();
        BaseApplication.Companion.getInstance().setAllowNet(false); // no network: the chapter's load fails
        ServiceLocator.getService(OpenBookService.class).openBook(new Intent().putExtra("com.qq.reader.mark", onlineBook(1003).setCurChapterId(4).setFetchChapterId(4)), main);
        ReaderPageActivity reader = (ReaderPageActivity) flow.follow(5);
        try {
            reader.onWindowFocusChanged(true);
            flow.settle(3);
            flow.screenshot("reader-load-failed");
            assertEquals(1001, reader.pageSwitcher.getBookCore().getReadState().getCurrentStatus());
            BaseApplication.Companion.getInstance().setAllowNet(true);
            server.clearRequests();
            tapPageButton(reader); // 重试: 第4章 again, paid, a visitor's login page
            BookstoreJobsTest.waitForStatus(flow, reader, 1005);
            flow.screenshot("reader-load-retried");
            assertTrue(server.requests().toString().contains("chapter/chapterData"));
            assertEquals(4, reader.pageController.getMark().getCurChapterId());

            BaseApplication.Companion.getInstance().setAllowNet(false);
            reader.pageSwitcher.getTopPage().handleTap(10, 100); // a left tap: 第3章, not on the device either
            BookstoreJobsTest.waitForStatus(flow, reader, 1001);
            assertEquals(3, reader.pageController.getMark().getCurChapterId());
            BaseApplication.Companion.getInstance().setAllowNet(true);
            server.clearRequests();
            flow.homeAndReturn(); // leaving asks for the failed chapter again
            BookstoreJobsTest.waitForStatus(flow, reader, 1005);
            flow.screenshot("reader-load-failed-home");
            assertTrue(server.requests().toString().contains("chapter/chapterData"));
            assertEquals(3, reader.pageController.getMark().getCurChapterId());
            assertTrue(flow.back() == main && reader.isFinishing());
        } finally {
            BaseApplication.Companion.getInstance().setAllowNet(true);
            while (flow.current != main) {
                flow.back();
            }
        }
    }

    /** Taps the buy button the pay page draws, then 购买 in the batch-buy tip it opens; the batch screen follows. */
    private static ChapterBatDownloadActivity buyFromTip(StartFlow flow, ReaderPageActivity reader) {
        tapPageButton(reader);
        flow.settle(2);
        flow.screenshot("reader-batch-tip");
        assertTrue(flow.shows("批量购买优惠"));
        assertTrue(flow.click("购买"));
        return (ChapterBatDownloadActivity) flow.follow(3);
    }

    /** Opens online book 1002 in the reader, checks that its top menu's 下载 opens the batch screen for the book and its share is reported to the server, and turns to its paid chapter 3. */
    private static ReaderPageActivity readToChapter3(StartFlow flow) throws Exception {
        Mark mark = onlineBook(1002);
        loadChapterList(mark);
        ServiceLocator.getService(OpenBookService.class).openBook(new Intent().putExtra("com.qq.reader.mark", mark), flow.current);
        ReaderPageActivity reader = (ReaderPageActivity) flow.follow(5);
        reader.onWindowFocusChanged(true);
        flow.settle(3);
        View page = reader.pageSwitcher.getTopPage();
        middleTap(flow, page);
        flow.screenshot("reader-menu");
        tap(reader.getTopDialog().downloadButton);
        assertEquals(1002, ((Mark) flow.follow(3).getIntent().getParcelableExtra("com.qq.reader.mark")).getBookId());
        flow.back();
        StubServer.start().clearRequests();
        middleTap(flow, page); // the menu again: its top bar's share
        tap(reader.getTopDialog().closeButton);
        flow.settle(3);
        assertTrue(StubServer.start().requests().toString().contains("share/report"));
        for (int i = 0; i < 2; i++) {
            reader.pageSwitcher.getTopPage().handleTap(reader.pageSwitcher.getWidth() - 10, 100);
            flow.settle(2);
        }
        return reader;
    }

    /** A middle tap on the reader's page: the menu and its top bar. */
    private static void middleTap(StartFlow flow, View page) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            page.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, page.getWidth() / 2f, page.getHeight() / 2f, 0));
        }
        flow.settle(1);
    }

    /** Taps the button the reader's chapter state page draws (buy, or login). */
    public static void tapPageButton(ReaderPageActivity reader) {
        Rect button = reader.pageSwitcher.getBookCore().getReadState().payInfoView.buyButton;
        assertFalse(button.isEmpty()); // drawn on the page
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            reader.pageSwitcher.getTopPage().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, button.exactCenterX(), button.exactCenterY(), 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view a user taps on the text {@code text} shown on screen (not on a tab beside it). */
    private static void tapOnScreen(StartFlow flow, String text) {
        View view = BookstoreJobsTest.onScreen(flow.current.getWindow().getDecorView(), text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        tap(view);
        flow.settle(2);
    }

    /** Taps view as a user can: it shows, is enabled and has a size. */
    static void tap(View view) {
        assertTrue(view.isShown() && view.isEnabled() && view.getWidth() > 0 && view.getHeight() > 0);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ChapterBatDownloadActivity openBatchScreen(StartFlow flow, Mark mark) {
        flow.start(new Intent(RuntimeEnvironment.getApplication(), ChapterBatDownloadActivity.class).putExtra("com.qq.reader.mark", mark));
        flow.settle(2);
        return (ChapterBatDownloadActivity) flow.current;
    }

    /** Taps the row of the screen's list that shows {@code text}. */
    public static void tapRow(StartFlow flow, String text) {
        View row = StartFlow.find(flow.current.getWindow().getDecorView(), text);
        while (!(row.getParent() instanceof AbsListView)) {
            row = (View) row.getParent();
        }
        AbsListView list = (AbsListView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        flow.settle(1);
    }

    static final class Callback implements ChapterBuyCallback {
        volatile boolean downloadFailed;
        volatile boolean chargeRequested;
        final AtomicReference<ChapterPayResult> buyResult = new AtomicReference<>();

        @Override
        public void onChargeRequested() {
            chargeRequested = true;
        }

        @Override
        public void onChargeCancelled() {
        }

        @Override
        public void onChapterBuySuccess(ChapterPayResult result) {
            buyResult.set(result);
        }

        @Override
        public void onChapterBuyFailed(ChapterPayResult result) {
            buyResult.set(result);
        }

        @Override
        public void onChapterBuyCancelled(ChapterPayResult result) {
        }

        @Override
        public Handler getHandler() {
            return new Handler(Looper.getMainLooper(), message -> downloadFailed = message.what == 21008);
        }
    }
}
