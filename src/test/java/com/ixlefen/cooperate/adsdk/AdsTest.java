/*
 * Exercises the ad manager and ad logic under Robolectric against the stub server, which is
 * started once and kept in a static field. Before each test, the setup runs three startup nodes in
 * order, initialises AdManager and requires checkReady to report success. It then builds a plain
 * activity that page-ad requests and the splash layout use. Every callback-driven check goes
 * through waitFor, which pumps the main looper until a listener's flag flips or 15 seconds pass.
 * Tests share the AdLogicSetting and AdvLogicManager singletons, so each sets the flags and
 * counters it depends on itself.
 */
package com.ixlefen.cooperate.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.ixlefen.adsdk.constant.AdLogicSetting;
import com.ixlefen.cooperate.adsdk.manager.AdManager;
import com.ixlefen.cooperate.adsdk.model.AdRequestParam;
import com.ixlefen.cooperate.adsdk.model.AdSplashAdWrapper;
import com.ixlefen.cooperate.adsdk.view.AdLayout;
import com.qq.reader.StartFlow;
import com.qq.reader.adv.AdvLogicManager;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.startup.node.business.ADStartup;
import com.qq.reader.startup.node.config.FlavorConfigStartup;
import com.qq.reader.startup.node.utils.ARouterStartup;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import ad.helper.AdReportHelper;
import ads.AdInteractionListener;
import ads.AdParamListener;
import ads.AdSuccessListener;
import server.StubServer;

/**
 * The ad SDK layer set up as the app's start does it (ADStartup, AdManager.init, the
 * position config from the server), then the cold splash position 17 served by the Pangle/CSJ
 * stand-in; and the gates: the shield-all flag and the ad-free window after a reward refuse page
 * ads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi", application = com.qq.reader.core.BaseApplication.class)
public class AdsTest {

    private static StubServer server;
    private Activity activity;

    @BeforeClass
    public static void startServer() throws IOException {
        server = StubServer.start();
    }

    @Before
    public void setUpAds() throws Exception {
        BaseApplication app = BaseApplication.Companion.getInstance();
        // Network is allowed before anything asks the server for the ad config.
        app.setAllowNet(true);
        // the start graph's nodes that set up the router, set the hosts (to stubs/server) and
        // register the ad platforms, then the splash activity's AdManager.init
        new ARouterStartup().run(app);
        new FlavorConfigStartup().run(app);
        new ADStartup().run(app);
        AdManager.getInstance().init(app, null);
        // ready[1] marks that checkReady answered at all, and ready[0] that it succeeded. Waiting
        // on [1] lets a failure end the wait at once and fail the assertion below, instead of
        // running to the timeout.
        final boolean[] ready = new boolean[2];
        AdManager.getInstance().checkReady(false, new AdSuccessListener() {
            @Override
            public void onSuccess() {
                ready[0] = true;
                ready[1] = true;
            }

            @Override
            public void onFail(String message) {
                ready[1] = true;
            }
        });
        waitFor(() -> ready[1]);
        assertTrue("ad config from com-ad/config", ready[0]);
        // A bare Activity set up by Robolectric gives requests a live context without any app
        // screen.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void splashPositionShowsThePlatformsAdThenCompletes() throws Exception {
        FrameLayout root = new FrameLayout(activity);
        AdLayout adLayout = new AdLayout(activity);
        root.addView(adLayout, new FrameLayout.LayoutParams(-1, -1));
        activity.setContentView(root);
        AdRequestParam param = new AdRequestParam(17L, 2, null, null);
        // The wrapper tells the manager which layout receives the splash view. The child-count
        // assertion later checks that something was added to it.
        param.setAdSplashAdWrapper(new AdSplashAdWrapper(adLayout));
        final List<String> events = new ArrayList<>();
        AdManager.getInstance().requestInterstitial(param, new AdInteractionListener() {
            @Override
            public void onShow() {
                events.add("show");
            }

            @Override
            public void onClick(int action) {
                events.add("click");
            }

            @Override
            public void onComplete() {
                events.add("complete");
            }

            @Override
            public void onFail(String message) {
                events.add("fail " + message);
            }
        });
        // Waits only for the first event, which must be show; a fail would appear there instead.
        waitFor(() -> !events.isEmpty());
        assertEquals("show", events.get(0));
        assertTrue(adLayout.getChildCount() > 0);
        StartFlow flow = new StartFlow(new File("target/ads"));
        flow.current = activity;
        flow.screenshot("splash-ad");

        // Idling six seconds of main-looper time lets the splash run out with no click, so the
        // last recorded event must be complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("complete", events.get(events.size() - 1));
    }

    @Test
    public void shieldAllAdsRefusesPageAds() throws Exception {
        AdLogicSetting.setShieldAllAdv(true);
        // isSupported turns false as soon as the shield flag is set. The flag is turned back off
        // at the end because the setting outlives the test.
        assertFalse(AdManager.getInstance().isSupported());
        assertTrue(requestPageAd().startsWith("fail"));
        AdLogicSetting.setShieldAllAdv(false);
    }

    @Test
    public void adFreeWindowAfterARewardRefusesPageAds() throws Exception {
        // Baseline: with no ad-free window the same request succeeds, so the later fail comes from
        // the window alone.
        assertFalse(requestPageAd().startsWith("fail"));
        // 30 * 60 * 1000 = 1,800,000 ms, a thirty-minute window.
        AdvLogicManager.getInstance().updateAdvState(30 * 60 * 1000L, 1);
        assertTrue(requestPageAd().startsWith("fail"));
    }

    @Test
    public void dailyChapterUnlockLimitHoldsForTheDayOnly() throws Exception {
        // the positions' rules as the ad logic loads them after the config (the stub's limit for
        // position 10 is five unlocks a day)
        AdvLogicManager logic = AdvLogicManager.getInstance();
        final boolean[] loaded = new boolean[1];
        logic.requestChannelAdv(true, null);
        logic.addFinishListener(() -> loaded[0] = true);
        waitFor(() -> loaded[0]);
        // With the last unlock set to now, a count of 4 is below the limit of five, and a count of
        // 5 reaches it, so isAdvExpired flips exactly at the limit.
        AdLogicSetting.setChapterUnlockLastTime(10L, System.currentTimeMillis());
        AdLogicSetting.setChapterUnlockCount(10L, 4);
        assertFalse(logic.isAdvExpired(10L));
        AdLogicSetting.setChapterUnlockCount(10L, 5);
        assertTrue(logic.isAdvExpired(10L));
        // the last unlock was yesterday: the count starts again
        AdLogicSetting.setChapterUnlockLastTime(10L, System.currentTimeMillis() - 24 * 3600 * 1000L);
        assertFalse(logic.isAdvExpired(10L));
        assertEquals(0, AdLogicSetting.getChapterUnlockCount(10L));
    }

    @Test
    public void adStatsNameTheMobileNetworkTheDeviceIsOn() {
        // the emulated device is on mobile data
        Map<String, String> params = new HashMap<>();
        // completeAndSend fills the passed map in place, so ext1 is read back from the same map
        // after the call.
        AdReportHelper.completeAndSend("17", params);
        assertEquals("mobile", params.get("ext1"));
    }

    @Test
    public void configLoadCallbackIsToldWhenTheConfigComesFromTheServer() throws Exception {
        final boolean[] told = new boolean[1];
        // Here the callback goes to requestChannelAdv directly, rather than through
        // addFinishListener as in the daily-limit test.
        AdvLogicManager.getInstance().requestChannelAdv(true, () -> told[0] = true);
        waitFor(() -> told[0]);
        assertTrue(told[0]);
    }

    /** Asks for the ad data of reader position 10, as the reader page's ad layer does. */
    private String requestPageAd() throws Exception {
        final String[] result = new String[1];
        // result[0] stays null until one of the callbacks fires, so waitFor stops on either
        // success or failure. If neither arrives within the wait, the method returns null.
        AdManager.getInstance().requestAdShowData(activity, new AdRequestParam(10L, 2, null, "1"), null,
                new AdParamListener() {
                    @Override
                    public void onSuccess(com.ixlefen.cooperate.adsdk.model.AdParamWrapper wrapper) {
                        result[0] = "ad";
                    }

                    @Override
                    public void onFail(String message) {
                        result[0] = "fail " + message;
                    }
                });
        waitFor(() -> result[0] != null);
        return result[0];
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 15,000 ms. Each round idles 100 ms of main-looper time and sleeps 20 ms
        // of real time so work on other threads can post back. On timeout the loop just returns,
        // and the caller's assertion decides the result.
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
