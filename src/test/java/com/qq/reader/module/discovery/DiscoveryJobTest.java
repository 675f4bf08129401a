package com.qq.reader.module.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.heytap.usercenter.accountsdk.AccountAgent;
import com.qq.reader.StartFlow;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.activity.WebBrowserForContents;
import com.qq.reader.common.login.AccountFlows;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.reward.RewardManager;
import server.AccountEndpoints;
import server.StubServer;

/**
 * From the app's start: the "me" tab's discovery entry opens the discovery page, which shows
 * the server's feed (a vote between two books and the readers' comments); screenshots under
 * target/discovery. Voting and liking a comment need a login; a comment opens with its replies.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class DiscoveryJobTest {

    @BeforeClass
    public static void startServer() throws IOException {
        StubServer.start();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theMeTabOpensTheDiscoveryFeed() throws Exception {
        AccountAgent.signIn(null);
        // As in a new process: no welfare tab shown yet (an earlier test's would open 今日任务 as the task center).
        RewardManager.setRewardEnabled(false);
        StartFlow flow = new StartFlow(new File("target/discovery"));
        flow.launch();
        assertTrue(flow.click(flow.current.getString(com.qq.reader.baseui.R.string.privacy_protect_dialog_agree)));
        assertTrue(flow.follow(10) instanceof MainActivity);
        tap(flow, "我");
        flow.settle(3);
        tap(flow, "发现");
        assertTrue(flow.follow(10) instanceof DiscoveryActivity);
        flow.settle(5);
        flow.screenshot("discovery");
        assertTrue(flow.shows("先读哪一本？"));
        // Further down the list: the readers' comments.
        DiscoveryFragment page = (DiscoveryFragment) ((DiscoveryActivity) flow.current).getSupportFragmentManager().getFragments().get(0);
        page.listView.setSelection(page.listView.getHeaderViewsCount() + 1);
        flow.settle(2);
        flow.screenshot("comments");
        assertTrue(flow.shows("读《山海行记》"));
        // The next comment has no image list at all: its title shows as well.
        assertTrue(flow.shows("读《城南旧事新编》"));
        page.listView.setSelection(0);
        flow.settle(1);

        // 今日任务 opens the day's sign page, which asks a logged-out user to log in.
        tap(flow, "今日任务");
        WebBrowserForContents sign = (WebBrowserForContents) flow.follow(5);
        String signUrl = shadowOf(sign.webView).getLastLoadedUrl();
        assertTrue(signUrl, signUrl.startsWith(StubServer.start().rootUrl() + "heytap/1_0_0/sign.html") && signUrl.contains("autoSign=1"));
        assertTrue(load(signUrl).contains("请先登录后签到"));
        assertTrue(flow.back() instanceof DiscoveryActivity);

        // Voting keeps its login gate: signed out, the vote asks for a login and counts nothing.
        tap(flow, "投票");
        flow.settle(2);
        assertTrue(flow.shows("登录提示"));
        assertFalse(flow.shows("已投票"));
        flow.dialogs().get(0).dismiss();
        flow.settle(1);

        // The vote's title opens the topic with its replies; agreeing with one needs a login too.
        tap(flow, "先读哪一本？");
        flow.follow(5);
        flow.settle(3);
        flow.screenshot("vote-topic");
        assertTrue(flow.shows("先读《山海行记》，开篇就抓人。"));
        StubServer server = StubServer.start();
        server.clearRequests();
        flow.current.findViewById(com.qq.reader.bookstore.R.id.ll_content3).performClick();
        flow.settle(2);
        assertTrue(flow.shows("登录提示"));
        for (StubServer.Request request : server.requests()) {
            assertFalse(request.path.endsWith("agreereply"));
        }
        flow.dialogs().get(0).dismiss();

        // Back in the feed and logged in with the device's account (the login reports the consent
        // given at the start, under the platform's page root), liking a reader's comment sends the
        // like and the count grows.
        assertTrue(flow.back() instanceof DiscoveryActivity);
        AccountAgent.signIn(AccountEndpoints.HEYTAP_TOKEN);
        server.clearRequests();
        AccountFlows.startLogin(flow);
        flow.settle(3);
        assertTrue(server.requests().stream().anyMatch(r -> r.path.endsWith("/heytap/1_0_0/protocol/agree")));
        TextView like = likeOf(flow, page, "读《山海行记》");
        assertEquals("2", like.getText().toString());
        like.performClick();
        flow.settle(2);
        assertTrue(server.requests().stream().anyMatch(r -> r.path.endsWith("nativepage/comment/agree")));
        assertEquals("3", like.getText().toString());
        flow.screenshot("comment-liked");

        // A tap on a comment opens it with its replies.
        page.listView.setSelection(page.listView.getHeaderViewsCount() + 2);
        flow.settle(2);
        tap(flow, "读《城南旧事新编》");
        flow.follow(5);
        flow.settle(3);
        flow.screenshot("comment-detail");
        assertTrue(flow.shows("读《城南旧事新编》"));
        assertTrue(flow.shows("同感，读《城南旧事新编》值得一读。"));
        assertTrue(server.requests().stream().anyMatch(r -> r.path.endsWith("nativepage/comment/detail")));

        // Logged in, 今日任务 signs in for the day; a second visit says it is done. The activity
        // area's 签到领书币 opens the same page.
        assertTrue(flow.back() instanceof DiscoveryActivity);
        page.listView.setSelection(0);
        flow.settle(1);
        tap(flow, "今日任务");
        sign = (WebBrowserForContents) flow.follow(5);
        signUrl = shadowOf(sign.webView).getLastLoadedUrl();
        assertTrue(load(signUrl).contains("签到成功"));
        assertTrue(load(signUrl).contains("今日已签到"));
        assertTrue(flow.back() instanceof DiscoveryActivity);
        tap(flow, "签到领书币");
        sign = (WebBrowserForContents) flow.follow(5);
        assertTrue(load(shadowOf(sign.webView).getLastLoadedUrl()).contains("今日已签到"));

        // Once the server lists no activity, a pull to refresh takes 签到领书币 off the area.
        assertTrue(flow.back() instanceof DiscoveryActivity);
        Field handlers = StubServer.class.getDeclaredField("handlers");
        handlers.setAccessible(true);
        StubServer.Handler index = ((Map<String, StubServer.Handler>) handlers.get(server)).get("discover/index");
        server.on("discover/index", request -> {
            Map<String, Object> answer = (Map<String, Object>) index.handle(request);
            ((Map<String, Object>) answer.get("data")).put("activityArea", new ArrayList<>());
            return answer;
        });
        try {
            for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 900}, {MotionEvent.ACTION_UP, 900}}) {
                page.refreshView.dispatchTouchEvent(MotionEvent.obtain(0, 0, step[0], page.refreshView.getWidth() / 2f, step[1], 0));
            }
            flow.settle(3);
            flow.screenshot("activity-ended");
            assertFalse(flow.shows("签到领书币"));
        } finally {
            server.on("discover/index", index);
        }

        // Once voted, the vote shows each side's share on its own bar (here 60 to 40).
        StubServer.Handler vote = ((Map<String, StubServer.Handler>) handlers.get(server)).get("topic/getVote");
        server.on("topic/getVote", request -> {
            Map<String, Object> answer = (Map<String, Object>) vote.handle(request);
            Map<String, Object> voted = (Map<String, Object>) answer.get("vote");
            voted.put("voted", true);
            List<Map<String, Object>> options = (List<Map<String, Object>>) voted.get("optionList");
            options.get(0).put("chose", true);
            options.get(0).put("percent", 60f);
            options.get(1).put("percent", 40f);
            return answer;
        });
        try {
            page.listView.setSelection(page.listView.getHeaderViewsCount() + 2);
            flow.settle(1);
            page.listView.setSelection(0);
            flow.settle(2);
            assertEquals(60, ((ProgressBar) flow.current.findViewById(com.qq.reader.bookstore.R.id.support_progress)).getProgress());
            assertEquals(40, ((ProgressBar) flow.current.findViewById(com.qq.reader.bookstore.R.id.oppose_progress)).getProgress());
        } finally {
            server.on("topic/getVote", vote);
        }
    }

    /** The page at {@code url} as the app's web view gets it, with the cookies the app set for it. */
    private static String load(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(url));
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The like count of the comment titled {@code title}, its row scrolled into the feed. */
    private static TextView likeOf(StartFlow flow, DiscoveryFragment page, String title) {
        page.listView.setSelection(page.listView.getHeaderViewsCount() + 1);
        flow.settle(1);
        View row = StartFlow.find(flow.current.getWindow().getDecorView(), title);
        while (row.getParent() != page.listView) {
            row = (View) row.getParent();
        }
        return row.findViewById(com.qq.reader.bookstore.R.id.agree_count);
    }

    /** Taps the view a user taps on the text {@code text}: its nearest clickable ancestor. */
    private static void tap(StartFlow flow, String text) {
        View view = StartFlow.find(flow.current.getWindow().getDecorView(), text);
        while (view != null && !view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        assertTrue(text, view != null);
        view.performClick();
    }
}
