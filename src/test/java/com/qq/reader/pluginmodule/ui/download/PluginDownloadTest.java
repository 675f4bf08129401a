package com.qq.reader.pluginmodule.ui.download;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.qq.reader.StartFlow;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.baseui.R;
import com.qq.reader.common.login.AccountFlows;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;

import router.Router;
import server.StubServer;

/**
 * J24 plugins: the PDF plugin's page, opened as the reader page opens it for a PDF, shows the
 * plugin the server lists; its download asks a signed-out reader to log in first and, once
 * signed in, downloads and installs the plugin.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginDownloadTest {

    @BeforeClass
    public static void startServer() throws IOException {
        StubServer.start();
    }

    @Test
    public void thePdfPluginIsDownloadedOnceSignedIn() throws Exception {
        StartFlow flow = new StartFlow(new File("target/plugin-download"));
        flow.launch();
        assertTrue(flow.click(flow.current.getString(R.string.privacy_protect_dialog_agree)));
        assertTrue(flow.follow(10) instanceof MainActivity);

        Bundle bundle = new Bundle();
        bundle.putString("plugin_type", "1");
        Router.getInstance().build("/plugin/download").with(bundle).navigation(flow.current);
        assertTrue(flow.follow(5) instanceof PluginDownloadActivity);
        flow.settle(3);
        assertTrue(flow.shows("PDF阅读插件"));
        flow.screenshot("pdf-plugin");

        // signed out: the download waits for a login
        assertTrue(flow.click("下载(1K)"));
        assertTrue(flow.shows("登录提示"));
        assertTrue(flow.click("取消"));
        assertFalse(flow.shows("立即使用"));

        AccountFlows.signedIn();
        assertTrue(flow.click("下载(1K)"));
        flow.settle(5);
        assertTrue(flow.shows("立即使用"));
        flow.screenshot("pdf-plugin-installed");
    }
}
