/*
 * Drives the reader page's ad code through the ad SDK against a server started for the class.
 * AdContentProvider loads a position, hands the layout to ReportParams.onAdLoaded, posts a message
 * through its WeakHandler and keeps the layout as the cached view; reportExposure fills the report
 * map and reports the show. setUp waits for the SDK's checkReady, and tests then poll with
 * waitFor, which runs the main looper so its callbacks can arrive. Two tests build real views, the
 * bottom bar and the page ad layer, and wait for their ad layout to appear.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import advline.AdResource;
import app.reader.adlayer.ReaderPageLayerAdv;
import layout.ElementList;
import layout.TextLine;
import page.BookResource;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.qq.reader.module.readpage.PageBottomAdv;
import com.qq.reader.view.BottomAdView;

import com.ixlefen.adsdk.constant.AdLogicSetting;
import com.ixlefen.cooperate.adsdk.manager.AdManager;
import com.qq.reader.StartFlow;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.utils.WeakHandler;
import com.qq.reader.startup.node.business.ADStartup;
import com.qq.reader.startup.node.config.FlavorConfigStartup;
import com.qq.reader.startup.node.utils.ARouterStartup;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import ads.AdSuccessListener;
import server.StubServer;

/**
 * On the reader page: the page's ad source (AdContentProvider, as the page layers and the
 * bottom bar use it) loads reader position 10 from the ad SDK stand-in into a layout, tells the
 * page (message 202), reports the show with the page's own fields; a failed refresh hands back
 * nothing but keeps the shown layout; a preload counts for its chapter only; a cancelled request
 * is dropped.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi", application = com.qq.reader.core.BaseApplication.class)
public class ReaderPageAdTest {

    /**
     * Started once for the class and shared by every test.
     */
    private static StubServer server;
    private AdContentProvider provider;
    private Activity activity;
    /**
     * Message.obtain copies each message because the handler recycles its message after dispatch,
     * and the what and obj would not last.
     */
    private final List<Message> messages = new ArrayList<>();
    /**
     * Names of the ReportParams callbacks in the order they ran.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * The layout last passed to onAdLoaded, which is null after a load that failed.
     */
    private LinearLayout loadedLayout;
    /** Held here: WeakHandler keeps its callback weakly. */
    private final android.os.Handler.Callback page = msg -> messages.add(Message.obtain(msg));

    private final AdContentProvider.ReportParams params = new AdContentProvider.ReportParams() {
        @Override
        public void fillReportParams(Map<String, String> reportMap) {
            reportMap.put("slide_x", "12");
            events.add("fill");
        }

        @Override
        public void onAdLoaded(long positionId, boolean fromCache, boolean isPreload, LinearLayout layout, int styleId) {
            loadedLayout = layout;
            // none means no layout, cached means it came from the cache, and loaded covers
            // everything else.
            events.add(layout == null ? "none" : fromCache ? "cached" : "loaded");
        }

        @Override
        public void onAdShown(long positionId, int styleId) {
            events.add("shown " + positionId);
        }
    };

    @BeforeClass
    public static void startServer() throws IOException {
        server = StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        // Runs the app's startup nodes for routing, flavor config and ads, with network allowed,
        // and then initialises the AdManager.
        BaseApplication app = BaseApplication.Companion.getInstance();
        app.setAllowNet(true);
        new ARouterStartup().run(app);
        new FlavorConfigStartup().run(app);
        new ADStartup().run(app);
        AdManager.getInstance().init(app, null);
        // A one-element array lets the anonymous listener set the flag. Success and failure both
        // set it, so setUp goes on either way.
        final boolean[] ready = new boolean[1];
        AdManager.getInstance().checkReady(false, new AdSuccessListener() {
            @Override
            public void onSuccess() {
                ready[0] = true;
            }

            @Override
            public void onFail(String message) {
                ready[0] = true;
            }
        });
        waitFor(() -> ready[0]);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        provider = new AdContentProvider(activity, "1");
        // The handler wraps the page field, which stays reachable as long as the test instance
        // does.
        provider.setHandler(new WeakHandler(page));
    }

    @After
    public void tearDown() {
        // The shield-all flag is set through a static call, and resetting it after each test keeps
        // a test that shields ads from affecting the next one.
        AdLogicSetting.setShieldAllAdv(false);
    }

    @Test
    public void loadsThePositionTellsThePageAndReportsTheShow() throws Exception {
        provider.loadAd(10L, true, params);
        waitFor(() -> !events.isEmpty());
        assertEquals("loaded", events.get(0));
        // getAdLayout on the loaded layout yields a view with children, so the ad content was
        // filled in.
        assertNotNull(provider.getAdLayout(loadedLayout));
        assertTrue(provider.getAdLayout(loadedLayout).getChildCount() > 0);
        waitFor(() -> !messages.isEmpty());
        assertEquals(202, messages.get(0).what);
        assertEquals(10L, messages.get(0).obj);
        // The cached view for position 10 is the same layout that was passed to onAdLoaded.
        assertSame(loadedLayout, provider.getCachedAdView(10L));

        // Reporting the show calls both fillReportParams and onAdShown with position 10.
        provider.reportExposure(loadedLayout, null);
        assertTrue(events.contains("fill"));
        assertTrue(events.contains("shown 10"));
    }

    @Test
    public void failedRefreshKeepsTheShownLayoutAndPreloadCountsForItsChapter() throws Exception {
        // When loaded with chapter 5 and a true last flag, the position counts as reloaded for
        // chapter 5 and not for chapter 6.
        provider.loadAd(10L, 5, true, true, params);
        waitFor(() -> !events.isEmpty());
        LinearLayout first = loadedLayout;
        assertNotNull(first);
        assertTrue(provider.hasReloadSuccess(10L, 5));
        assertFalse(provider.hasReloadSuccess(10L, 6));

        events.clear();
        // With all ads shielded, the refresh hands back no layout, yet the cached view stays the
        // first layout.
        AdLogicSetting.setShieldAllAdv(true);
        provider.loadAd(10L, 5, true, false, params);
        waitFor(() -> !events.isEmpty());
        assertEquals("none", events.get(0));
        assertSame(first, provider.getCachedAdView(10L));

        // the next chapter's pages drop the preload made for chapter 5
        provider.clearPreload(10L, 6);
        assertFalse(provider.hasReloadSuccess(10L, 5));
    }

    @Test
    public void readerBottomBarShowsTheAdOfItsPosition() throws Exception {
        // the bottom bar as readpage_content lays it out: PageBottomAdv > ad_container > ad_view
        PageBottomAdv bar = new PageBottomAdv(activity);
        // The views get the ids the bar looks up: ad_container, ad_view and read_ad_anim_view.
        RelativeLayout container = new RelativeLayout(activity);
        container.setId(com.qq.reader.talmero.R.id.ad_container);
        BottomAdView adView = new BottomAdView(activity);
        adView.setId(com.qq.reader.talmero.R.id.ad_view);
        container.addView(adView, new RelativeLayout.LayoutParams(-1, 150));
        LottieAnimationView wave = new LottieAnimationView(activity);
        wave.setId(com.qq.reader.talmero.R.id.read_ad_anim_view);
        container.addView(wave, new RelativeLayout.LayoutParams(-1, 150));
        bar.addView(container, new RelativeLayout.LayoutParams(-1, -2));
        activity.setContentView(bar);

        // as the reader page does once the position's rule is there (loadBottomAdv2)
        bar.loadAd(activity, "1");
        adView.setPositionId(59L);
        adView.onWindowFocusChanged(true);
        bar.setDurationTime(30);
        waitFor(() -> adView.adLayout != null);
        // the placeholder text gave way to the ad: the frame holds the ad's layout
        assertNotNull(adView.adLayout);
        assertTrue(adView.adLayout.getChildCount() > 0);
        assertSame(adView.contentLayout, adView.adFrame.getChildAt(0));
        // Saves a screenshot of the activity under target/ads.
        StartFlow flow = new StartFlow(new File("target/ads"));
        flow.current = activity;
        flow.screenshot("reader-bottom-ad");
    }

    @Test
    public void pageAdLayerDrawsTheAdOfItsLine() throws Exception {
        // a page with a text line and an ad line (type 104) of position 10, as the engine hands
        // the page's lines to its layers: the ad layer matches the ad line by its type
        ReaderPageLayerAdv layer = new ReaderPageLayerAdv(activity, "1");
        AdResource adLine = new AdResource("");
        adLine.setType(104);
        adLine.setAdId(10L);
        adLine.setTop(100f);
        ElementList page = new ElementList();
        page.lines.add(new TextLine());
        page.lines.get(0).resource = new BookResource("text");
        page.lines.add(new TextLine());
        page.lines.get(1).resource = adLine;
        // The text line is passed over, and the ad line's ad id becomes positionId.
        layer.onPageContentChanged(page);
        assertTrue(layer.contentMatched);
        assertEquals(10L, layer.positionId);
        waitFor(() -> layer.adLinearLayout != null);
        assertNotNull(layer.adLinearLayout);
        // The loaded ad layout is placed as the first child of the layer's view.
        assertSame(layer.adLinearLayout, ((ViewGroup) layer.layerView).getChildAt(0));
        assertTrue(layer.getAdController().getAdLayout(layer.adLinearLayout).getChildCount() > 0);
    }

    @Test
    public void cancelledRequestIsDropped() throws Exception {
        provider.loadAd(10L, true, params);
        // loadAd marks the position as preloading at once, before any callback runs.
        assertTrue(provider.isPreloading(10L));
        provider.cancelLoad();
        assertFalse(provider.isPreloading(10L));
        // Advancing the main looper, sleeping for background work and then advancing again gives
        // any late callback from the dropped request time to arrive; none may come.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(events.isEmpty());
        assertNull(provider.getCachedAdView(10L));
    }

    /**
     * Polls the condition for up to 15 seconds, advancing the main looper 100 ms and sleeping 20
     * ms each round. On timeout it returns quietly, so the next assertion reports the failure.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
