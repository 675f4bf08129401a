package com.qq.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.qq.reader.StartFlow;
import com.qq.reader.adv.AdvLogicManager;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.startup.node.config.BusinessConfigStartup;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;

import app.settings.SettingsStore;
import server.StubServer;

/**
 * From the app's start: the first start (a new install: consent, then the main screen) shows
 * no splash ad; the next start of the app shows the cold splash position's ad (the Pangle/CSJ
 * stand-in's placeholder) on the splash screen; in teenager mode the splash shows none.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class SplashAdTest {

    @BeforeClass
    public static void startServer() throws IOException {
        StubServer.start();
    }

    @Test
    public void nextStartShowsTheSplashAdExceptInTeenagerMode() {
        StartFlow flow = new StartFlow(new File("target/ads"));
        flow.launch();
        assertFalse(flow.shows("开屏广告 csj-17"));
        flow.click(flow.current.getString(com.qq.reader.baseui.R.string.privacy_protect_dialog_agree));
        flow.follow(10);
        assertEquals(MainActivity.class, flow.current.getClass());

        BaseApplication app = BaseApplication.Companion.getInstance();
        // the app back in the foreground fetches the ad config (AdExpireHandler), then starts again:
        // the start graph's config node runs again, now on an installed app
        final boolean[] loaded = new boolean[1];
        AdvLogicManager.getInstance().requestChannelAdv(true, null);
        AdvLogicManager.getInstance().addFinishListener(() -> loaded[0] = true);
        for (int i = 0; i < 10 && !loaded[0]; i++) {
            flow.settle(1);
        }
        new BusinessConfigStartup().run(app);
        flow.launch();
        flow.settle(2);
        assertTrue(flow.current instanceof AbsSplashActivity);
        assertTrue(flow.shows("开屏广告 csj-17"));
        flow.screenshot("splash-on-start");

        // the next start (the hot splash position) in teenager mode: the splash shows no ad
        SettingsStore.setTeenagerMode(1);
        new BusinessConfigStartup().run(app);
        flow.launch();
        flow.settle(2);
        ViewGroup adLayout = flow.current.findViewById(com.hongxiu.book.R.id.splash_ad_layout);
        assertEquals(0, adLayout.getChildCount());
        SettingsStore.setTeenagerMode(0);
    }
}
