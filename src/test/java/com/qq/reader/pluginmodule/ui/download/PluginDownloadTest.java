/*
 * Launches the app, agrees to the privacy dialog, and walks from the 我 tab through the settings
 * button and 插件管理 to PluginDownloadActivity. It then checks that the download is gated by login
 * and, after sign-in, that the PDF plugin's archive was fetched. The StubServer starts once per
 * class and records every request, which the test scans at the end.
 */
package com.qq.reader.pluginmodule.ui.download;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.qq.reader.StartFlow;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.activity.ProfileSettingActivity;
import com.qq.reader.baseui.R;
import com.qq.reader.common.login.AccountFlows;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;

import server.StubServer;

/**
 * Plugins: settings' 插件管理 opens the plugin page, which shows the PDF plugin the server
 * lists; its download asks a signed-out reader to log in first and, once signed in, downloads
 * and installs the plugin.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PluginDownloadTest {

    /**
     * Kept static so the test can read the requests the app sent to it.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = StubServer.start();
    }

    @Test
    public void thePdfPluginIsDownloadedOnceSignedIn() throws Exception {
        StartFlow flow = new StartFlow(new File("target/plugin-download"));
        flow.launch();
        assertTrue(flow.click(flow.current.getString(R.string.privacy_protect_dialog_agree)));
        assertTrue(flow.follow(10) instanceof MainActivity);

        // 我, its settings button, 插件管理
        assertTrue(flow.click("我"));
        flow.settle(2);
        // The settings button is looked up by id in the profile module's resources. The
        // shown-and-has-width check makes sure the tap reaches a laid-out view, since performClick
        // would fire even on a hidden one.
        View settings = flow.current.findViewById(com.qq.reader.profilemodule.R.id.g1);
        assertTrue(settings.isShown() && settings.getWidth() > 0);
        settings.performClick();
        assertTrue(flow.follow(5) instanceof ProfileSettingActivity);
        assertTrue(flow.click("插件管理"));
        assertTrue(flow.follow(5) instanceof PluginDownloadActivity);
        flow.settle(3);
        assertTrue(flow.shows("PDF阅读插件"));
        flow.screenshot("pdf-plugin");

        // signed out: the download waits for a login
        assertTrue(flow.click("下载(1K)"));
        assertTrue(flow.shows("登录提示"));
        assertTrue(flow.click("取消"));
        // The cancelled login leaves the plugin uninstalled, so the installed state's 立即使用 must
        // not show.
        assertFalse(flow.shows("立即使用"));

        // The sign-in is set directly rather than through the prompt, and the same download button
        // is tapped again.
        AccountFlows.signedIn();
        assertTrue(flow.click("下载(1K)"));
        flow.settle(5);
        assertTrue(flow.shows("立即使用"));
        boolean fetched = false;
        // The flags are ORed over every recorded request, so the archive counts as fetched if any
        // path ends with it, in any order.
        for (StubServer.Request request : server.requests()) {
            fetched |= request.path.endsWith("plugin/file/pdf.zip");
        }
        assertTrue(fetched);
        flow.screenshot("pdf-plugin-installed");
    }
}
