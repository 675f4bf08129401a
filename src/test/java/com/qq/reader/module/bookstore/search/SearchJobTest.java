package com.qq.reader.module.bookstore.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Point;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.heytap.usercenter.accountsdk.AccountAgent;
import com.qq.reader.StartFlow;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.activity.NativeBookStoreAndAudioSearchActivity;
import com.qq.reader.activity.NativeBookStoreMonthBookSearchActivity;
import com.qq.reader.audiobook.AudioBookJobsTest;
import com.qq.reader.audiobook.detailpage.AudioBookDetailActivity;
import com.qq.reader.audiobook.home.activity.WelriVanActivity;
import com.qq.reader.audiobook.player.AudioBookPlayActivity;
import com.qq.reader.bookhandle.module.bookchapter.online.OnlineBooksJobsTest;
import com.qq.reader.common.login.AccountFlows;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.config.AppConstant;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

import app.audio3.AudioPlayController;
import server.AccountEndpoints;
import server.StubServer;

/**
 * The search screen, opened as the bookstore's search bar opens it, shows stubs/server's hot
 * words and search rank; a typed word brings the server's suggestions (the matching book) under
 * the row that searches the word itself; a word that matches nothing brings only that row. The
 * month-book search shows the server's results with its way to all books, or its own empty view.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class SearchJobTest {

    @BeforeClass
    public static void startServer() throws IOException {
        StubServer.start();
    }

    private NativeBookStoreAndAudioSearchActivity type(StartFlow flow, String word) {
        BaseApplication.Companion.getInstance().setAllowNet(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NativeBookStoreAndAudioSearchActivity.class);
        intent.putExtra("from", "1");
        NativeBookStoreAndAudioSearchActivity activity = (NativeBookStoreAndAudioSearchActivity) flow.start(intent);
        flow.settle(2);
        activity.searchInput.setText(word);
        flow.settle(3);
        flow.screenshot("search-" + word);
        return activity;
    }

    @Test
    public void hotWordsRankAndSuggestionsComeFromTheServer() {
        StartFlow flow = new StartFlow(new File("target/search"));
        NativeBookStoreAndAudioSearchActivity activity = type(flow, "山海");
        assertTrue(flow.shows("搜索榜"));
        assertTrue(flow.shows("2  城南旧事新编  白露"));
        // the hot words: the server's batch the page asks for at random (changenum 0-3); each holds 青岚 or 白露
        assertTrue(flow.shows("青岚") || flow.shows("白露"));
        assertTrue(activity.searchInput.isDropDownShowing());
        // The first row searches the typed word itself; the server's suggestion follows.
        assertEquals(2, activity.suggestAdapter.getSearchWords().size());
        assertEquals("山海行记", activity.suggestAdapter.getSearchWords().get(1).getKeyWord());
    }

    /**
     * The keyboard's search opens the result page for the word, which asks the server and lists
     * its books; a title word, an author, a word without match (the no-result view) and an empty
     * input (nothing asked).
     */
    @Test
    public void keyboardSearchListsTheServersResults() throws IOException {
        StartFlow flow = new StartFlow(new File("target/search"));
        NativeBookStoreAndAudioSearchActivity activity = type(flow, "山海");
        StubServer server = StubServer.start();
        server.clearRequests();
        activity.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        activity = (NativeBookStoreAndAudioSearchActivity) flow.follow(5);
        flow.settle(3);
        flow.screenshot("result-山海");
        assertEquals("山海", searched(server));
        assertTrue(flow.shows("少年出山，一路向海。"));
        // The first result shows whole, below the 筛选结果 / 求书 bar.
        View decor = activity.getWindow().getDecorView();
        assertTrue(top(StartFlow.find(decor, "山海行记")) >= top(StartFlow.find(decor, "求书")) + StartFlow.find(decor, "求书").getHeight());
        // Its one page is all: the list's footer says so.
        assertTrue(flow.shows("已经到底了"));
        assertFalse(flow.shows("上拉加载更多"));

        for (String[] word : new String[][]{{"白露", "一座城，几户人家。"}, {"无此书", "没有找到相关书籍"}}) {
            activity.searchInput.setText(word[0]);
            activity.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            flow.settle(3);
            flow.screenshot("result-" + word[0]);
            assertEquals(word[0], searched(server));
            assertTrue(flow.shows(word[1]));
        }
        activity.searchInput.setText("");
        activity.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        flow.settle(2);
        assertEquals(null, searched(server));
    }

    /**
     * From the app's start, the featured tab's search bar: a result of three pages (the stand-in's
     * page holds one book) comes page after page as the list reaches its end, each asked for once,
     * to the last, whose footer says so; a pull-up there asks for nothing more. Its 听书 tab lists
     * the audio book the key names, whose detail plays it.
     */
    @Test
    public void aResultOfThreePagesComesPageAfterPage() throws IOException {
        StubServer server = StubServer.start();
        StartFlow flow = new StartFlow(new File("target/search"));
        flow.launch();
        assertTrue(flow.click(flow.current.getString(com.qq.reader.baseui.R.string.privacy_protect_dialog_agree)));
        assertTrue(flow.follow(10) instanceof MainActivity);
        assertTrue(flow.click("精选"));
        flow.settle(3);
        tap(flow.current.findViewById(com.qq.reader.bookstore.R.id.search_bookstore_new));
        NativeBookStoreAndAudioSearchActivity activity = (NativeBookStoreAndAudioSearchActivity) flow.follow(5);
        NativeBookStoreAndAudioSearchActivity search = activity;
        flow.settle(2);
        activity.searchInput.setText("山海 白露 长河 晚风");
        server.clearRequests();
        activity.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        activity = (NativeBookStoreAndAudioSearchActivity) flow.follow(5);
        flow.settle(3);
        View decor = activity.getWindow().getDecorView();
        View list = StartFlow.find(decor, "山海行记");
        while (!(list instanceof ListView)) {
            list = (View) list.getParent();
        }
        assertTrue(list.isShown() && list.getHeight() > 0);
        long t = SystemClock.uptimeMillis(); // a pull-up at the end
        for (int i = 0; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE,
                    list.getWidth() / 2f, list.getHeight() * (0.9f - i * 0.05f), 0));
        }
        flow.settle(2);
        flow.screenshot("result-three-pages");
        StringBuilder starts = new StringBuilder();
        for (StubServer.Request request : server.requests()) {
            starts.append(request.path.endsWith("/search") ? request.query.get("nextstart") + " " : "");
        }
        assertEquals("0 1 2 ", starts.toString());
        assertTrue(flow.shows("山海行记") && flow.shows("城南旧事新编") && flow.shows("长河落日"));
        assertTrue(flow.shows("已经到底了"));

        // The 听书 tab asks for the key's audio result and shows it (the audio book a word names);
        // 书籍 shows its books again.
        server.clearRequests();
        tap(tapTarget(StartFlow.find(decor, "听书")));
        flow.settle(3);
        flow.screenshot("result-audio");
        StringBuilder audio = new StringBuilder();
        for (StubServer.Request request : server.requests()) {
            audio.append(request.path.endsWith("/newaudiosearch") ? request.query.get("key") + "," : "");
        }
        assertTrue(audio.toString().startsWith("山海 白露 长河 晚风,"));
        assertTrue(activity.currentFragment == activity.tabs.get(1).mFragment);
        assertTrue(StartFlow.find(activity.currentFragment.getView(), "山间晚风").isShown());
        assertNull(StartFlow.find(activity.currentFragment.getView(), "山海行记"));
        // Its row opens its detail, whose listen button plays it; Back and Back return to the
        // result, whose white the detail's fading header leaves as it is (and the search page's).
        OnlineBooksJobsTest.tapRow(flow, "山间晚风");
        assertTrue(flow.follow(5) instanceof AudioBookDetailActivity);
        flow.settle(3);
        flow.screenshot("result-audio-detail");
        assertTrue(flow.shows("林朗") && !flow.shows("加载失败，请稍后再试"));
        new AudioBookJobsTest().bindPlayerService();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the player's storage
        ShadowStatFs.registerStats(AppConstant.ROOT_PATH, 2 * 1024 * 1024, flow.freeBlocks, flow.freeBlocks);
        try {
            tap(tapTarget(StartFlow.find(flow.current.getWindow().getDecorView(), "免费收听")));
            assertTrue(flow.follow(5) instanceof AudioBookPlayActivity);
            flow.settle(3);
            assertTrue(AudioPlayController.getInstance().isPlaying());
            assertTrue(server.requests().toString().contains("media/auth/9001"));
            flow.back();
        } finally {
            AudioPlayController.getInstance().exit();
        }
        assertTrue(flow.back() == activity);
        flow.screenshot("result-after-detail");
        assertEquals(255, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).getBackground().getAlpha());
        assertEquals(255, ((ViewGroup) search.findViewById(android.R.id.content)).getChildAt(0).getBackground().getAlpha());
        tap(tapTarget(StartFlow.find(decor, "书籍")));
        flow.settle(1);
        assertTrue(StartFlow.find(activity.currentFragment.getView(), "长河落日").isShown());

        // Under 听书 a key no audio book holds: 听书搜索失败, whose 去听书 opens the listen zone the answer links.
        tap(tapTarget(StartFlow.find(decor, "听书")));
        activity.searchInput.setText("无此书");
        server.clearRequests();
        activity.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        flow.settle(3);
        flow.screenshot("result-audio-none");
        assertTrue(server.requests().toString().contains("newaudiosearch") && flow.shows("听书搜索失败"));
        tap(tapTarget(StartFlow.find(decor, "去听书")));
        assertTrue(flow.follow(5) instanceof WelriVanActivity);
        flow.settle(3);
        flow.screenshot("result-audio-none-zone");
        assertTrue(flow.shows("山间晚风"));
        assertTrue(flow.back() == activity);

        // The bar's words on this channel: 返回 goes back, the mark beside the input has none.
        assertEquals("", ((TextView) activity.findViewById(com.qq.reader.search.R.id.search_logo)).getText().toString());
        View back = activity.findViewById(com.qq.reader.search.R.id.ok);
        assertEquals("返回", ((TextView) back).getText().toString());
        tap(back);
        flow.settle(1);
        assertTrue(activity.isFinishing());
    }

    /** The view a tap on {@code view} reaches: it or its nearest clickable ancestor. */
    private static View tapTarget(View view) {
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static void tap(View view) {
        assertTrue(view.isShown() && view.isEnabled() && view.getWidth() > 0);
        view.performClick();
    }

    /**
     * 求书 asks for a book the results lack: its dialog's 提交, with the device's account, logs in
     * and sends the book's name; the server's acceptance shows as such.
     */
    @Test
    public void wishDialogSendsTheBookAfterTheLogin() throws IOException {
        StartFlow flow = AccountFlows.appAgreed("target/search");
        AccountAgent.signIn(AccountEndpoints.HEYTAP_TOKEN); // the device's account, not yet logged in to the app
        type(flow, "山海").searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        flow.follow(5);
        flow.settle(3);
        StubServer server = StubServer.start();
        server.clearRequests();
        assertTrue(flow.click("求书"));
        flow.screenshot("wish");
        assertFalse(flow.shows("没有找到相关结果"));
        ((EditText) flow.dialogs().get(0).findViewById(com.qq.reader.search.R.id.search_box_txt)).setText("海上花");
        assertTrue(flow.click("提交"));
        flow.click("同意"); // the login notice
        for (int i = 0; i < 20 && !server.requests().toString().contains("bookwish"); i++) {
            flow.settle(1);
        }
        String wish = null;
        for (StubServer.Request request : server.requests()) {
            wish = request.path.endsWith("search/bookwish") ? request.param("bookname") : wish;
        }
        assertEquals("海上花", wish);
        // The server took it (code 0): the toast says so.
        String accepted = "已收到，书籍上架后会通知你";
        for (int i = 0; i < 10 && !(ShadowToast.getLatestToast() != null && StartFlow.find(ShadowToast.getLatestToast().getView(), accepted) != null); i++) {
            flow.settle(1);
        }
        assertTrue(StartFlow.find(ShadowToast.getLatestToast().getView(), accepted) != null);
    }

    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[1];
    }

    /** The word of the search requests the server received since the last call, one at most. */
    private static String searched(StubServer server) {
        String key = null;
        for (StubServer.Request request : server.requests()) {
            if (request.path.endsWith("/search")) {
                assertEquals(null, key);
                key = request.query.get("key");
            }
        }
        server.clearRequests();
        return key;
    }

    @Test
    public void aWordWithoutMatchBringsNoSuggestion() {
        StartFlow flow = new StartFlow(new File("target/search"));
        NativeBookStoreAndAudioSearchActivity activity = type(flow, "无此书");
        assertTrue(activity.searchInput.isDropDownShowing());
        assertEquals(1, activity.suggestAdapter.getSearchWords().size());
    }

    /**
     * Emptied by its 清除 or by the keyboard's delete, the field leaves the start page under the
     * finger again: a history row searches its word, 清空 empties the history; typing again brings
     * the suggestions back.
     */
    @Test
    public void anEmptiedFieldGivesBackTheStartPage() {
        StartFlow flow = new StartFlow(new File("target/search"));
        type(flow, "山海").searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH); // the history's row
        flow.follow(5);
        flow.leaveAll();
        NativeBookStoreAndAudioSearchActivity activity = type(flow, "城南");
        assertTrue(activity.searchInput.isDropDownShowing());
        tapAt(flow, activity.findViewById(com.qq.reader.search.R.id.search_clear));
        flow.screenshot("emptied-by-clear");
        tapAt(flow, StartFlow.find(activity.defViewHandler.historyList, "山海"));
        flow.settle(2);
        assertTrue(flow.shows("少年出山，一路向海。"));
        flow.leaveAll();

        activity = type(flow, "");
        InputConnection keyboard = activity.searchInput.onCreateInputConnection(new EditorInfo());
        keyboard.commitText("城南", 1);
        flow.settle(2);
        assertTrue(activity.searchInput.isDropDownShowing());
        keyboard.deleteSurroundingText(1, 0); // the keyboard's delete, twice
        keyboard.deleteSurroundingText(1, 0);
        flow.settle(1);
        flow.screenshot("emptied-by-delete");
        tapAt(flow, StartFlow.find(activity.getWindow().getDecorView(), "清空"));
        assertFalse(flow.shows("清空") || flow.shows("山海"));
        keyboard.commitText("城", 1);
        flow.settle(2);
        assertTrue(activity.searchInput.isDropDownShowing());
        flow.leaveAll();
    }

    /** A finger's tap on view, which it must reach. */
    private static void tapAt(StartFlow flow, View view) {
        assertTrue(StartFlow.reaches(view));
        Point at = StartFlow.placeOf(view);
        flow.tapAt(at.x, at.y);
    }

    @Test
    public void monthBookSearchShowsResultsOrItsEmptyView() {
        StartFlow flow = new StartFlow(new File("target/search"));
        BaseApplication.Companion.getInstance().setAllowNet(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NativeBookStoreMonthBookSearchActivity.class);
        intent.putExtra("searchkey", "山海");
        NativeBookStoreMonthBookSearchActivity activity = (NativeBookStoreMonthBookSearchActivity) flow.start(intent);
        flow.settle(3);
        flow.screenshot("month-山海");
        assertTrue(flow.shows("山海行记"));
        assertTrue(flow.shows("去全部书籍中搜索"));
        assertEquals("山海", activity.searchBox.getText().toString());

        activity.doSearch("无此书", null, false);
        flow.settle(3);
        flow.screenshot("month-无此书");
        assertTrue(flow.shows("包月书中没有找到相关书籍"));
    }
}
