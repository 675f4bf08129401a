package com.qq.reader.module.discovery;

import static org.junit.Assert.assertTrue;

import com.qq.reader.StartFlow;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.module.discovery.activityarea.NativePremiumContentActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;

import app.ad.route.ReaderJumpUtil;
import server.StubServer;

/**
 * The premium article lists: from the main screen, a column's article list
 * (ReaderJumpUtil.jumpToArticleList, route /bookStoreV2/discovery/premniumContent) opens on the
 * tab it names and shows that list's articles from the server; screenshot under target/premium.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class DiscoveryPremiumContentTest {

    @BeforeClass
    public static void startServer() throws IOException {
        StubServer.start();
    }

    @Test
    public void anArticleListOpensOnItsTab() {
        StartFlow flow = new StartFlow(new File("target/premium"));
        flow.launch();
        assertTrue(flow.click(flow.current.getString(com.qq.reader.baseui.R.string.privacy_protect_dialog_agree)));
        assertTrue(flow.follow(10) instanceof MainActivity);

        ReaderJumpUtil.jumpToArticleList(flow.current, "精品内容", 1, null);
        assertTrue(flow.follow(10) instanceof NativePremiumContentActivity);
        flow.settle(5);
        flow.screenshot("hottest");
        // Tab 1 is the "hottest" list (type 20002): an article on each book of the server.
        assertTrue(flow.shows("热门书评：《山海行记》"));
        assertTrue(flow.shows("热门书评：《长河落日》"));
    }
}
