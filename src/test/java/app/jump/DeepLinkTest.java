/*
 * Drives the app's link-handling activity under Robolectric and checks which activity and extras
 * each link, widget tap or push leads to. The link scenarios each use their own StartFlow output
 * folder. They set teenager mode to 0 and start TeenagerModeActivity. They then feed view intents
 * to BpBusinessDeepLinkActivity and read the next started intent, first from that activity's
 * shadow and then from the application's. Widget taps call the widget receiver's onReceive
 * directly. The push case follows activities until the book detail page appears. The stub server
 * is started once per class, and the router check needs no activity at all.
 */
package app.jump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ixlefen.push.proxy.YWPushProxyActivity;
import com.qq.reader.StartFlow;
import com.qq.reader.activity.BpBusinessDeepLinkActivity;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.appwidget.ReaderAppWidgetReceiver;
import com.qq.reader.audiobook.player.AudioBookPlayActivity;
import com.qq.reader.audiobook.player.JumpParamsBuilder;
import com.qq.reader.bookhandle.db.handle.LocalSaveLastBookmarkHandle;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.module.bookstore.qnative.activity.NativeBookStoreConfigDetailActivity;
import com.qq.reader.shortvideo.view.ShortVideoActivity;
import com.qq.reader.activity.TeenagerModeActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;

import app.ad.route.UrlRouter;
import app.settings.SettingsStore;
import server.StubServer;

/**
 * A link from outside ("uniteqqreader://nativepage/main_tab/...") reaching the running app
 * opens its page (the "me" tab of the main screen) through the URL router, as do book links, widget
 * taps and push messages; the router takes only the app's own schemes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class DeepLinkTest {

    @BeforeClass
    public static void startServer() throws IOException {
        StubServer.start();
    }

    @Test
    public void outsideLinkOpensItsPage() {
        SettingsStore.setTeenagerMode(0);
        StartFlow flow = new StartFlow(new File("target/deep-link"));
        // Starting TeenagerModeActivity first gives the flow a running app, so the link arrives at
        // the running app rather than at a cold start.
        flow.start(new Intent(RuntimeEnvironment.getApplication(), TeenagerModeActivity.class));

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("uniteqqreader://nativepage/main_tab/main_tab_my"));
        link.setClass(RuntimeEnvironment.getApplication(), BpBusinessDeepLinkActivity.class);
        Activity deepLink = flow.start(link);
        // The deep-link activity does not show the page itself. It starts the main activity with
        // the tab id in main_tab_id_tag and fromjump set to true, then finishes, which the last
        // assertion checks.
        Intent next = shadowOf(deepLink).getNextStartedActivity();
        assertEquals("com.qq.reader.activity.MainActivity", next.getComponent().getClassName());
        assertEquals("main_tab_my", next.getStringExtra("main_tab_id_tag"));
        assertTrue(next.getBooleanExtra("fromjump", false));
        assertTrue(deepLink.isFinishing());
    }

    /**
     * The app's book links (bookstore cards, push messages, widget taps) open the book's pages;
     * an unknown page opens the main screen.
     */
    @Test
    public void bookLinksAndWidgetTapsOpenTheirPages() {
        SettingsStore.setTeenagerMode(0);
        StartFlow flow = new StartFlow(new File("target/book-links"));
        flow.start(new Intent(RuntimeEnvironment.getApplication(), TeenagerModeActivity.class));

        Intent detail = open(flow, "uniteqqreader://nativepage/book/detail?bid=1001");
        assertEquals(NativeBookStoreConfigDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The bid query parameter arrives as a long extra. The default of 0 makes a missing extra
        // fail the comparison with 1001.
        assertEquals(1001, detail.getLongExtra("URL_BUILD_PERE_BOOK_ID", 0));
        Intent reader = open(flow, "uniteqqreader://nativepage/client/readepage?bid=1002");
        assertEquals(1002, ((Mark) reader.getParcelableExtra("com.qq.reader.mark")).getBookId());
        Intent listen = open(flow, JumpParamsBuilder.buildListenPageUrl("1003"));
        assertEquals(AudioBookPlayActivity.class.getName(), listen.getComponent().getClassName());
        assertEquals(1003, listen.getLongExtra("com.qq.reader.mark.bid", 0));
        // A path the router does not know still starts the main activity instead of failing.
        assertEquals(MainActivity.class.getName(), open(flow, "uniteqqreader://nativepage/nosuch/page").getComponent().getClassName());

        // the widget's taps: a book, "continue reading" (the book read last), a video
        Intent book = tap(flow, new Intent("com.qq.reader.clickwidget").putExtra("bid", "1001").putExtra("widgetId", 3));
        assertEquals(1001, ((Mark) book.getParcelableExtra("com.qq.reader.mark")).getBookId());
        // The clickrecent tap reads back this saved last mark, so the book id in its extra must be
        // 1002.
        LocalSaveLastBookmarkHandle.saveLastMark(new Mark().setBookId(1002).setType(2).setBookName("城南旧事新编"));
        Intent recent = tap(flow, new Intent("com.qq.reader.clickrecent"));
        assertEquals(1002, ((Mark) recent.getParcelableExtra("com.qq.reader.mark")).getBookId());
        Intent video = tap(flow, new Intent("com.qq.reader.clickvideowidget").putExtra("bid", "7"));
        assertEquals(ShortVideoActivity.class.getName(), video.getComponent().getClassName());
    }

    private static Intent tap(StartFlow flow, Intent widgetClick) {
        // This field is static and shared by every receiver instance, so it is reset to 0 before
        // each simulated tap to keep one tap's time from affecting the next.
        ReaderAppWidgetReceiver.lastReceiveTime = 0;
        // The receiver is called directly rather than through a broadcast. The flow is then
        // settled so any activity it starts gets recorded.
        new ReaderAppWidgetReceiver().onReceive(RuntimeEnvironment.getApplication(), widgetClick);
        flow.settle(2);
        // The started intent is read from the application's shadow, because no deep-link activity
        // is involved in a tap.
        return next();
    }

    /** A tapped push message whose action is a book link opens that book's detail page. */
    @Test
    public void pushWithABookLinkOpensTheBook() throws Exception {
        StartFlow flow = new StartFlow(new File("target/push-link"));
        flow.launch();
        flow.click("同意");
        // The consent click and following until MainActivity bring the app to its main screen
        // before the push arrives.
        assertTrue(flow.follow(10) instanceof MainActivity);
        // The push payload is JSON: qqaction is bookqurl and qurl is a book detail link. It
        // reaches the push proxy activity as the pushmsg extra.
        String msg = new JSONObject().put("qqaction", "bookqurl").put("push_id", "7")
                .put("qurl", "uniteqqreader://nativepage/book/detail?bid=1003").toString();
        flow.start(new Intent(RuntimeEnvironment.getApplication(), YWPushProxyActivity.class)
                .setAction("com.qq.reader.oppo.push").putExtra("pushmsg", msg));
        Activity page = flow.follow(3);
        // Keeps following until the detail page shows or follow returns null. On null, the
        // instanceof assertion below fails.
        while (page != null && !(page instanceof NativeBookStoreConfigDetailActivity)) {
            page = flow.follow(3);
        }
        assertTrue(page instanceof NativeBookStoreConfigDetailActivity);
        flow.screenshot("push-book-detail");
        assertTrue(flow.shows("长河落日"));
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Intent open(StartFlow flow, String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.setClass(RuntimeEnvironment.getApplication(), BpBusinessDeepLinkActivity.class);
        // The intent is looked for on the deep-link activity's shadow first. When that shadow
        // recorded nothing, the application's shadow is read instead.
        Intent next = shadowOf(flow.start(intent)).getNextStartedActivity();
        return next != null ? next : next();
    }

    @Test
    public void routerTakesOnlyTheAppsOwnSchemes() {
        // canRoute decides by scheme. Both app schemes pass with the nativepage path shape.
        // Another scheme with the same path is refused, and so is an https link.
        assertTrue(UrlRouter.canRoute("uniteqqreader://nativepage/search/index"));
        assertTrue(UrlRouter.canRoute("uniteoppobook://nativepage/main_tab/main_tab_my"));
        assertFalse(UrlRouter.canRoute("otherapp://nativepage/search/index"));
        assertFalse(UrlRouter.canRoute("https://web.example/page.html"));
    }
}
