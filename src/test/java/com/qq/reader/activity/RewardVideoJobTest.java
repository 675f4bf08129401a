package com.qq.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.widget.Toast;

import com.ixlefen.cooperate.adsdk.view.AdRewardVideoActivity;
import com.qq.reader.AbsReaderApplication;
import com.qq.reader.StartFlow;
import com.qq.reader.adv.AdvLogicManager;
import com.qq.reader.core.BaseApplication;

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
import server.StubServer;

/**
 * The reward video from the app's start: the welfare page's "watch a video" asks the app
 * (JSInteract.showAdVideo) for the reward video of its position; the video screen plays the ad
 * SDK stand-in's video, and once it is watched the app counts the play and takes the reward from
 * the server (book coins, one reward for each play it was told of), then tells the page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class RewardVideoJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = StubServer.start();
    }

    private StartFlow flow;
    private WebBrowserForContents browser;

    /** The welfare page of the app, after a start, with the ad config the app fetched; its video playing. */
    private Activity playWelfareVideo() throws Exception {
        flow = new StartFlow(new File("target/reward"));
        flow.launch();
        flow.click(flow.current.getString(com.qq.reader.baseui.R.string.privacy_protect_dialog_agree));
        flow.follow(10);
        assertEquals(MainActivity.class, flow.current.getClass());
        // back in the foreground (a first start shows the consent instead), the app fetches the
        // ad positions' config
        ((AbsReaderApplication) BaseApplication.Companion.getInstance()).onAppMovedToForeground();
        final boolean[] loaded = new boolean[1];
        AdvLogicManager.getInstance().addFinishListener(() -> loaded[0] = true);
        for (int i = 0; i < 10 && !loaded[0]; i++) {
            flow.settle(1);
        }

        String page = server.rootUrl() + "welfare.html";
        assertTrue(UrlRouter.route(flow.current, page));
        browser = (WebBrowserForContents) flow.follow(3);
        // the page's button: prompt('jsbridge://JSInteract/showAdVideo?p=["93","1","onVideoReward"]')
        browser.webView.getJsBridge().invoke(browser, page, "jsbridge://JSInteract/showAdVideo?p="
                + Uri.encode("[\"93\",\"1\",\"onVideoReward\"]"), null);
        Activity video = flow.follow(3);
        assertTrue(video instanceof AdRewardVideoActivity);
        for (int i = 0; i < 10 && !flow.shows("激励视频 csj-93"); i++) {
            flow.settle(1);
        }
        assertTrue(flow.shows("激励视频 csj-93"));
        return video;
    }

    @Test
    public void aWatchedVideoOnTheWelfarePageEarnsCoins() throws Exception {
        Activity video = playWelfareVideo();
        flow.screenshot("reward-video");
        int balance = server.data().account.balance;

        // the stand-in's video plays 15 s, then the reward is reached
        flow.settle(15);
        flow.click("关闭");
        for (int i = 0; i < 10 && !toastShown("恭喜获得10书币"); i++) {
            flow.settle(1);
        }
        assertTrue(toastShown("恭喜获得10书币"));
        assertTrue(video.isFinishing());
        assertEquals("javascript:onVideoReward()", shadowOf(browser.webView).getLastLoadedUrl());
        // the coins announced are the account's; the later tests start from the balance before
        assertEquals(balance + 10, server.data().account.balance);
        server.data().account.balance = balance;
    }

    /** A video closed before its end earns nothing: the page is told so, the server is not asked. */
    @Test
    public void aVideoClosedEarlyEarnsNothing() throws Exception {
        Activity video = playWelfareVideo();
        flow.click("关闭");
        flow.settle(5);
        assertTrue(video.isFinishing());
        assertTrue(toastShown("视频未看完，无法获得奖励"));
        for (StubServer.Request request : server.requests()) {
            assertFalse(request.path.contains("freeAd/getReward"));
        }
    }

    private static boolean toastShown(String text) {
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (toast.getView() != null && StartFlow.find(toast.getView(), text) != null) {
                return true;
            }
        }
        return false;
    }
}
