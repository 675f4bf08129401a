package com.qq.reader.module.bookstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.heytap.usercenter.accountsdk.AccountAgent;
import com.qq.reader.StartFlow;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.audiobook.player.AudioBookPlayActivity;
import com.qq.reader.bookhandle.module.bookchapter.online.OnlineBooksJobsTest;
import com.qq.reader.core.config.AppConstant;
import com.qq.reader.module.bookstore.dataprovider.fragment.NativeBookStoreConfigStackV2TabFragment;
import com.qq.reader.module.bookstore.dataprovider.fragment.ReaderDynamicTabFragment;
import com.qq.reader.module.bookstore.qnative.activity.NativeBookNormalListActivity;
import com.qq.reader.module.bookstore.qnative.activity.NativeBookStoreConfigDetailActivity;
import com.qq.reader.module.bookstore.qnative.activity.NativeBookStoreTwoLevelActivity;
import com.qq.reader.module.bookstore.qnative.activity.NativeLimitFreeTwoLevelActivity;
import com.qq.reader.module.bookstore.qnative.activity.NativeNewRankActivity;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.module.bookstore.qnative.fragment.NativePageFragmentforOther;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;

import app.ad.route.ReaderJumpUtil;
import app.audio3.AudioPlayController;
import server.AccountEndpoints;
import server.DataSet;
import server.StubServer;

/**
 * From the app's start: consent, the main screen, then its featured and category
 * tabs, against stubs/server; screenshots under target/bookstore.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class BookstoreJobsTest {

    @BeforeClass
    public static void startServer() throws IOException {
        StubServer.start();
    }

    static StartFlow toMainScreen() {
        StartFlow flow = new StartFlow(new File("target/bookstore"));
        flow.launch();
        String agree = flow.current.getString(com.qq.reader.baseui.R.string.privacy_protect_dialog_agree);
        for (int step = 0; step < 10 && !flow.current.getClass().getSimpleName().equals("MainActivity"); step++) {
            if (!flow.click(agree) && flow.follow(10) == null) {
                break;
            }
        }
        return flow;
    }

    private static <T extends Fragment> T shown(Activity activity, Class<T> cls) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(fragment) && fragment.isVisible()) {
                return cls.cast(fragment);
            }
        }
        return null;
    }

    /** The shown list under view that can still scroll down. */
    private static RecyclerView scrollableList(View view) {
        if (view == null || !view.isShown()) {
            return null;
        }
        if (view instanceof RecyclerView && view.canScrollVertically(1)) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = scrollableList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a tab of the main screen's bottom bar (the tab's view, as a finger would). */
    private static void tapTab(StartFlow flow, String title) {
        View tab = StartFlowText.tapTarget(((MainActivity) flow.current).getMainTabView(), title);
        assertNotNull(tab);
        tab.performClick();
    }

    /**
     * The featured tab shows the server's channels and the first channel's columns; a
     * column's "more" opens its book list. A book's contents open its chapters in the reader,
     * a paid one first of all as its login page, then, logged in, its buy page.
     */
    @Test
    public void featuredTabShowsChannelsAndColumns() throws IOException {
        StartFlow flow = toMainScreen();
        tapTab(flow, "精选");
        flow.settle(5);
        flow.screenshot("featured");
        ReaderDynamicTabFragment tab = shown(flow.current, ReaderDynamicTabFragment.class);
        assertNotNull(tab);
        assertTrue(tab.tabInfos.size() == 4);
        assertNotNull(StartFlowText.find(tab.getView(), "本周推荐"));
        assertNotNull(StartFlowText.find(tab.getView(), "山海行记"));
        // Down the channel, then back up, a step at a time.
        RecyclerView channel = scrollableList(tab.getView());
        channel.scrollBy(0, 300);
        for (int i = 0; i < 3; i++) {
            channel.scrollBy(0, -100);
        }
        flow.settle(1);

        StartFlowText.tapTarget(tab.getView(), "更多").performClick();
        assertNotNull(flow.follow(5));
        flow.settle(3);
        flow.screenshot("column-list");
        assertTrue(flow.current instanceof NativeBookStoreTwoLevelActivity);
        assertTrue(flow.shows("少年出山，一路向海。"));

        // A row opens its book's detail, whose contents card names the chapters.
        StartFlowText.tapTarget(flow.current.getWindow().getDecorView(), "山海行记").performClick();
        assertTrue(flow.follow(5) instanceof NativeBookStoreConfigDetailActivity);
        flow.settle(3);
        flow.screenshot("detail");
        assertTrue(flow.shows("目录 · 共4章"));
        assertTrue(flow.current.findViewById(com.qq.reader.bookstore.R.id.Tf).isShown()); // a book of the site shows its score
        assertTrue(flow.shows("9.0")); // the score and readers the store's cards give the book
        assertTrue(flow.shows("12.8万"));
        // The comments card opens the book's comment area, which lists the readers' comments.
        flow.current.findViewById(com.qq.reader.bookstore.R.id.comment_more_click_area).performClick();
        assertNotNull(flow.follow(5));
        flow.settle(3);
        flow.screenshot("comment-area");
        assertTrue(flow.shows("读《山海行记》"));
        assertTrue(flow.back() instanceof NativeBookStoreConfigDetailActivity);
        flow.settle(1);
        // A chapter of the contents opens the reader.
        openChapter(flow, "目录 · 共4章", "第1章");
        flow.settle(3);
        flow.screenshot("reader");
        // Its menu's 听书 opens read-aloud on the book; Back leaves the book as it leaves a local one.
        ReaderPageActivity reader = (ReaderPageActivity) flow.current;
        reader.onWindowFocusChanged(true);
        flow.settle(3);
        View page = reader.pageSwitcher.getTopPage();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            page.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, page.getWidth() / 2f, page.getHeight() / 2f, 0));
        }
        flow.settle(1);
        flow.screenshot("reader-menu");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the player's storage
        ShadowStatFs.registerStats(AppConstant.ROOT_PATH, 2 * 1024 * 1024, flow.freeBlocks, flow.freeBlocks);
        assertTrue(flow.click("听书"));
        assertTrue(flow.follow(5) instanceof AudioBookPlayActivity);
        flow.settle(3);
        flow.screenshot("read-aloud");
        assertTrue(flow.shows("山海行记"));
        assertTrue(flow.back() == reader);
        assertTrue(flow.back() instanceof NativeBookStoreConfigDetailActivity && reader.isFinishing());
        AudioPlayController.getInstance().exit(); // the read-aloud ends here, so it asks for no later chapter in another test
        for (int i = 0; i < 10 && AudioPlayController.getInstance().isPlaying(); i++) {
            flow.settle(1);
        }
        // Left and opened again, over the chapter list and intro saved above, the contents list
        // the chapters on each open, and a row opens its chapter.
        for (int visit = 0; visit < 2; visit++) {
            assertTrue(flow.back() instanceof NativeBookStoreTwoLevelActivity);
            StartFlowText.tapTarget(flow.current.getWindow().getDecorView(), "山海行记").performClick();
            assertTrue(flow.follow(5) instanceof NativeBookStoreConfigDetailActivity);
            flow.settle(3);
            openContents(flow, "目录 · 共4章");
            assertTrue(flow.click("关闭"));
            flow.screenshot("contents-closed"); // the frames the drawer slides out in
            flow.settle(1);
            assertFalse(flow.shows("第1章"));
        }
        openChapter(flow, "目录 · 共4章", "第2章");
        reader = (ReaderPageActivity) flow.current;
        reader.onWindowFocusChanged(true);
        for (int i = 0; i < 10 && !reader.pageSwitcher.isReady(); i++) {
            flow.settle(1);
        }
        flow.screenshot("reader-chapter2");
        assertTrue(reader.pageSwitcher.getBookCore().getEngine().getCurrentPoint().getText().startsWith("山海行记 第2章"));
        flow.back();
        // Another book of the column, its contents' paid 第3章 before any other chapter: a visitor's
        // page logs in (the device's account) and becomes the chapter's buy page; a left tap there
        // turns back to 第2章.
        assertTrue(flow.back() instanceof NativeBookStoreTwoLevelActivity);
        StartFlowText.tapTarget(flow.current.getWindow().getDecorView(), "城南旧事新编").performClick();
        assertTrue(flow.follow(5) instanceof NativeBookStoreConfigDetailActivity);
        flow.settle(3);
        AccountAgent.signIn(AccountEndpoints.HEYTAP_TOKEN);
        openChapter(flow, "目录 · 共3章", "第3章");
        ReaderPageActivity paid = (ReaderPageActivity) flow.current;
        paid.onWindowFocusChanged(true);
        waitForStatus(flow, paid, 1005);
        flow.screenshot("reader-chapter3-login");
        OnlineBooksJobsTest.tapPageButton(paid);
        waitForStatus(flow, paid, 1009);
        flow.screenshot("reader-chapter3-buy");
        assertTrue(StubServer.start().requests().toString().contains("login/oppo"));
        assertTrue(paid.pageSwitcher.getTopPage().isPayPage());
        paid.pageSwitcher.getTopPage().handleTap(10, 100);
        for (int i = 0; i < 10 && !text(paid).startsWith("城南旧事新编 第2章"); i++) {
            flow.settle(1);
        }
        flow.screenshot("reader-chapter3-back");
        assertTrue(text(paid).startsWith("城南旧事新编 第2章"));
        assertTrue(flow.back() instanceof NativeBookStoreConfigDetailActivity);
    }

    /** The text of the reader's page on screen, "" on a state page. */
    public static String text(ReaderPageActivity reader) {
        position.ElementList page = reader.pageSwitcher.getBookCore().getEngine().getCurrentPoint();
        return page == null ? "" : String.valueOf(page.getText());
    }

    /** Waits, 10 s at most, for the reader's chapter state to be {@code status}. */
    public static void waitForStatus(StartFlow flow, ReaderPageActivity reader, int status) {
        for (int i = 0; i < 10 && reader.pageSwitcher.getBookCore().getReadState().getCurrentStatus() != status; i++) {
            flow.settle(1);
        }
        assertEquals(status, reader.pageSwitcher.getBookCore().getReadState().getCurrentStatus());
    }

    /** Taps the detail's contents card and waits for the drawer's chapter rows. */
    private static void openContents(StartFlow flow, String card) {
        StartFlowText.tapTarget(flow.current.getWindow().getDecorView(), card).performClick();
        for (int i = 0; i < 10 && !flow.shows("第1章"); i++) {
            flow.settle(1);
        }
        flow.screenshot("contents");
        assertTrue(flow.shows("第1章"));
    }

    /** Opens the contents and taps the row of {@code chapter}, which opens the reader. */
    private static void openChapter(StartFlow flow, String card, String chapter) {
        openContents(flow, card);
        View row = StartFlowText.find(flow.current.getWindow().getDecorView(), "第1章"); // the drawer's list (the detail names its last chapter too)
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> chapters = (AdapterView<?>) row.getParent();
        row = StartFlowText.find(chapters, chapter);
        while (row.getParent() != chapters) {
            row = (View) row.getParent();
        }
        chapters.performItemClick(row, chapters.getPositionForView(row), 0);
        assertEquals("ReaderPageActivity", flow.follow(5).getClass().getSimpleName());
    }

    /**
     * Each channel shows its own books: 女生 those of its categories, 排行 all by their readers;
     * 排行's rank card shows only the books of the rank tapped.
     */
    @Test
    public void channelsShowTheirOwnBooks() {
        StartFlow flow = toMainScreen();
        tapTab(flow, "精选");
        flow.settle(5);
        ReaderDynamicTabFragment tab = shown(flow.current, ReaderDynamicTabFragment.class);
        StartFlowText.tapTarget(tab.getView(), "女生").performClick();
        flow.settle(5);
        flow.screenshot("channel-girl");
        assertNotNull(onScreen(tab.getView(), "城南旧事新编"));
        assertNull(onScreen(tab.getView(), "山海行记"));

        StartFlowText.tapTarget(tab.getView(), "排行").performClick();
        flow.settle(5);
        flow.screenshot("channel-rank");
        int[] first = new int[2];
        int[] second = new int[2];
        int[] third = new int[2];
        onScreen(tab.getView(), "长河落日").getLocationOnScreen(first);
        onScreen(tab.getView(), "山海行记").getLocationOnScreen(second);
        onScreen(tab.getView(), "城南旧事新编").getLocationOnScreen(third);
        assertTrue(first[1] == second[1] && first[0] < second[0] && second[0] < third[0]);

        // Its rank card: 新书榜 holds one book, so the second row shows no book of 人气榜.
        View list = onScreen(tab.getView(), "长河落日");
        while (!(list instanceof RecyclerView) || !list.canScrollVertically(1)) {
            list = (View) list.getParent();
        }
        View rankTab = null;
        View row2 = null;
        for (int swipe = 0; (row2 == null || onScreen(row2, "山海行记") == null) && swipe < 5; swipe++) {
            list.scrollBy(0, 600);
            flow.settle(1);
            rankTab = StartFlowText.tapTarget(list, "新书榜");
            View card = list.findViewById(com.qq.reader.bookstore.R.id.rank_content);
            row2 = card == null ? null : card.findViewById(com.qq.reader.bookstore.R.id.cover_book2);
        }
        assertNotNull(onScreen(row2, "山海行记"));
        rankTab.performClick();
        flow.settle(1);
        flow.screenshot("channel-rank-card");
        assertNull(onScreen(row2, "山海行记"));
    }

    /** The first view with the text {@code text} that shows on the screen (not on a page beside it). */
    public static View onScreen(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.getGlobalVisibleRect(new Rect())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = onScreen(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The second-level screens the store's cards open (as their jumps open them): a book
     * list's columns as tabs, a rank, the limited-free zone's columns.
     */
    @Test
    public void bookListRankAndLimitFreeScreensShowTheirBooks() {
        StartFlow flow = toMainScreen();
        ReaderJumpUtil.openBookListDetail(flow.current, "bookListDetail", "1", null, null, null, null, null);
        assertTrue(flow.follow(5) instanceof NativeBookNormalListActivity);
        flow.settle(3);
        flow.screenshot("book-list");
        assertTrue(flow.shows("精选书单"));
        assertTrue(flow.shows("都市"));
        assertTrue(flow.shows("山海行记"));
        flow.current.onBackPressed();

        ReaderJumpUtil.goRankList(flow.current, "热销榜", "5", "1", null);
        assertTrue(flow.follow(5) instanceof NativeNewRankActivity);
        flow.settle(3);
        flow.screenshot("rank");
        assertTrue(flow.shows("城南旧事新编"));

        ReaderJumpUtil.openFreeArea(flow.current, null, "限时免费");
        assertTrue(flow.follow(5) instanceof NativeLimitFreeTwoLevelActivity);
        flow.settle(3);
        flow.screenshot("limit-free");
        assertTrue(flow.shows("即将限免"));
        assertTrue(flow.shows("山海行记"));

        // A book the server does not know shows the empty view, not a blank screen.
        ReaderJumpUtil.openBookDetail(flow.current, "999999", false, null);
        assertTrue(flow.follow(5) instanceof NativeBookStoreConfigDetailActivity);
        flow.settle(3);
        assertTrue(flow.shows("没有找到相关结果"));
    }

    /**
     * A column's "all" opens its list page, whose cards the server names by their card
     * class; a name that is no card is left out.
     */
    @Test
    public void columnListShowsTheCardsTheServerNames() {
        StartFlow flow = toMainScreen();
        tapTab(flow, "精选");
        flow.settle(5);
        ReaderDynamicTabFragment tab = shown(flow.current, ReaderDynamicTabFragment.class);
        assertNotNull(tab);
        View all = StartFlowText.tapTarget(tab.getView(), "全部");
        for (int swipe = 0; all == null && swipe < 5; swipe++) {
            RecyclerView list = scrollableList(tab.getView());
            assertNotNull(list);
            list.scrollBy(0, 600);
            flow.settle(1);
            all = StartFlowText.tapTarget(tab.getView(), "全部");
        }
        assertNotNull(all);
        all.performClick();
        assertNotNull(flow.follow(5));
        flow.settle(3);
        flow.screenshot("column-cards");
        assertTrue(flow.current instanceof NativeBookStoreTwoLevelActivity);
        StringBuilder names = new StringBuilder();
        for (BaseCard card : ((NativeBookStoreTwoLevelActivity) flow.current).currentPage.getCardList()) {
            names.append(card.getClass().getSimpleName()).append(' ');
        }
        assertEquals("AdvCard_Circle_Reflection AdvCard_Line_4 RecCard_3NBooks AdvCard_Grid ColCard_Books ColCard_Books_Corner ",
                names.toString());
        assertTrue(flow.shows("好书推荐：山海行记"));
        assertTrue(flow.shows("本周上新"));
        // The last card shows the books one to a row once the list reaches it.
        NativePageFragmentforOther page = shown(flow.current, NativePageFragmentforOther.class);
        assertNotNull(page);
        page.getListView().setSelection(page.getListView().getCount() - 1);
        flow.settle(2);
        flow.screenshot("column-cards-end");
        assertTrue(flow.shows("完本精选"));
    }

    /** The category tab shows the first group's categories; a category opens its books. */
    @Test
    public void categoryTabShowsCategories() throws IOException {
        StartFlow flow = toMainScreen();
        tapTab(flow, "分类");
        flow.settle(5);
        flow.screenshot("categories");
        NativeBookStoreConfigStackV2TabFragment tab = shown(flow.current, NativeBookStoreConfigStackV2TabFragment.class);
        assertNotNull(tab);
        assertNotNull(StartFlowText.find(tab.getView(), "玄幻"));

        StartFlowText.tapTarget(tab.getView(), "玄幻").performClick();
        flow.follow(5);
        flow.settle(3);
        flow.screenshot("category-books");
        assertTrue(flow.current instanceof NativeBookStoreTwoLevelActivity);
        assertTrue(flow.shows("玄幻"));
        assertTrue(flow.shows("山海行记"));

        // 女生 has its own categories; 出版 lists its categories, which open their books.
        assertTrue(flow.back() instanceof MainActivity);
        StartFlowText.tapTarget(tab.getView(), "女生").performClick();
        flow.settle(3);
        flow.screenshot("categories-girl");
        assertNotNull(onScreen(tab.getView(), "都市"));
        assertNull(onScreen(tab.getView(), "玄幻"));
        // 历史 holds four more books here: three pages of two, shown in order as the list reaches
        // its end, then 已经到底了.
        StubServer server = StubServer.start();
        for (int i = 1; i <= 4; i++) {
            server.data().books.add(DataSet.book(1100 + i, "史话" + i, "周墨", "史话之" + i, 3, true, 1, 8.0, 10, 100));
        }
        try {
            StartFlowText.tapTarget(tab.getView(), "出版").performClick();
            flow.settle(3);
            flow.screenshot("categories-publish");
            View history = onScreen(tab.getView(), "历史");
            while (!history.isClickable()) {
                history = (View) history.getParent();
            }
            server.clearRequests();
            history.performClick();
            flow.follow(5);
            flow.settle(3);
            assertTrue(flow.current instanceof NativeBookStoreTwoLevelActivity);
            assertEquals("3:1 3:2 3:3 ", categoryPages(server));
            NativePageFragmentforOther page = shown(flow.current, NativePageFragmentforOther.class);
            page.getListView().setSelection(page.getListView().getCount() - 1);
            flow.settle(1);
            flow.screenshot("category-books-publish");
            int[] at = new int[2];
            int top = -1;
            for (String title : new String[]{"长河落日", "史话1", "史话2", "史话3", "史话4", "已经到底了"}) {
                View row = StartFlowText.find(page.getListView(), title);
                assertNotNull(title, row);
                row.getLocationOnScreen(at);
                assertTrue(title, at[1] > top);
                top = at[1];
            }

            // A book's detail: its category label opens that category's books.
            StartFlowText.tapTarget(page.getListView(), "长河落日").performClick();
            assertTrue(flow.follow(5) instanceof NativeBookStoreConfigDetailActivity);
            flow.settle(3);
            server.clearRequests();
            StartFlowText.tapTarget(flow.current.getWindow().getDecorView(), "历史").performClick();
            assertTrue(flow.follow(5) instanceof NativeBookStoreTwoLevelActivity);
            flow.settle(3);
            flow.screenshot("detail-category-books");
            assertEquals("3:1 3:2 3:3 ", categoryPages(server));
            assertTrue(flow.shows("历史") && flow.shows("长河落日"));
            assertFalse(flow.shows("山海行记"));
        } finally {
            server.data().books.removeIf(book -> book.id > 1100 && book.id <= 1104);
        }
    }

    /** The category and page of each category list request since the last clear, "actionId:pagestamp ". */
    private static String categoryPages(StubServer server) {
        StringBuilder pages = new StringBuilder();
        for (StubServer.Request request : server.requests()) {
            if (request.path.endsWith("category/books")) {
                pages.append(request.param("actionId")).append(':').append(request.param("pagestamp")).append(' ');
            }
        }
        return pages.toString();
    }
}
